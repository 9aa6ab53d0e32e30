package com.calvenia.jsbridge.sharepopup;

/**
 * Share popup scenes; the id is the scene_id of the scene config and the last segment of the
 * popup URL.
 */
public enum ShareScene {
    /**
     * The id string, not the constant name, is what matches the config and URL.
     */
    SCENE_1("1"),
    SCENE_2("2"),
    SCENE_3("3");

    private final String id;

    ShareScene(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
