/*
 * A transfer step whose execute is required; the other hooks do nothing by default.
 */
package app.transfer.order;

public abstract class TranStep {

    public void onStart() {
    }

    public abstract void execute();

    public void onError(String error) {
    }

    public void onFinish() {
    }

    public void onReset() {
    }
}
