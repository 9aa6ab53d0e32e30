/*
 * Tracks foreground sessions and per-instance activity timing from Activity lifecycle callbacks,
 * and triggers a start report on the first resume. Started and stopped activities are counted,
 * skipping the stop/start pair from a configuration change; when the count returns to zero, the
 * time since sessionStartTime is added to the stored total through saveSessionTime. inForeground
 * is set only in onActivityResumed, after a session-opening start has set screenWakePending and
 * the screen is interactive. onActivityPaused records the activity, and finishActivityTiming on
 * its next resume or stop adds the gap to totalActiveTime. The report goes to
 * TranErrorInfo.reportStart at once when a token exists, otherwise after InitTask calls
 * onInitFinished.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import app.core.init.InitTask
import app.core.init.InitTask.Listener
import app.payment.core.TranErrorInfo
import app.tran.TranSdk
import app.core.util.Logger

class TranLifecycle(channelId: String) : Application.ActivityLifecycleCallbacks, Listener {

	companion object {
		private val TAG: Logger.LogTag = Logger.LogTag("TranLifeCycle")
	}

	// 启动 init
	private var needsInit = false
	private val channelId: String = channelId
	/**
	 * Started but not yet stopped activities, ignoring stops and starts caused by a configuration
	 * change.
	 */
	private var activityCount = 0
	/**
	 * Set by a configuration-change stop so the following start does not raise activityCount
	 * again.
	 */
	private var configChanging = false
	/**
	 * Set by a session-opening start and cleared on a resume once inForeground is true.
	 */
	private var screenWakePending = false
	private var inForeground = false

	//----记录当前停留的 activity name 和 hash
	private var currentActivityName: String? = null
	private var currentActivityHash: Int? = null

	//----记录当前停留在 activity 上的时间
	private var activityResumeTime: Long = 0L
	private var totalActiveTime: Long = 0L

	//----计算 session 时间
	private var sessionStartTime: Long = 0L
	private var sessionDuration = 0L

	fun saveSessionTime(addTime: Long) {
		// The stored total only grows, so each call adds its delta, e.g. 5000 stored plus 1200
		// gives 6200.
		val spFile: SharedPreferences = TranSdk.getContext().getSharedPreferences("app_sp_file", Context.MODE_PRIVATE)
		val oldValue: Long = spFile.getLong("app_session_time", 0L)
		val newValue: Long = oldValue + addTime
		Logger.log(
			TAG,
			"old time: $oldValue add time: $addTime new time: $newValue"
		)
		val editor = TranSdk.getContext().getSharedPreferences("app_sp_file", Context.MODE_PRIVATE).edit()
		editor.putLong("app_session_time", newValue)
		editor.apply()
	}

	/**
	 * Android Lifecycle 管理
	 */
	private var firstResume = true
	override fun onActivityDestroyed(activity: Activity) {

		// 计算 session 停留时间
		// Only an open foreground span is saved; it then starts anew, so no later save repeats it.
		if (this.inForeground) {
			sessionDuration = System.currentTimeMillis() - sessionStartTime
			saveSessionTime(sessionDuration)
			sessionStartTime = System.currentTimeMillis()
		}
	}

	override fun onActivityPaused(activity: Activity) {
		this.currentActivityName = activity.localClassName
		this.currentActivityHash = activity.hashCode()
		this.activityResumeTime = System.currentTimeMillis()
	}

	override fun onActivityResumed(activity: Activity) {
		// Runs once per instance: with no token, InitTask is started and the report waits for
		// onInitFinished.
		if (firstResume) {
			firstResume = false

			// 启动初始化.
			if (TextUtils.isEmpty(AppKeys.token)) {
				needsInit = true
				val task = InitTask(activity)
				task.listener = this
				task.start()
			} else {
				TranErrorInfo.reportStart(channelId)
			}
		}
		// Closes any pending pause timing for this same instance first.
		finishActivityTiming(activity)
		if (this.screenWakePending) {
			val pm: PowerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
			// With the screen off, inForeground stays false and screenWakePending stays set, so a
			// later resume checks again.
			if (pm.isInteractive) {
				this.inForeground = true
			}
		}
		if (this.inForeground) {
			this.screenWakePending = false
		}
	}

	override fun onActivityStarted(activity: Activity) {
		if (this.activityCount == 0 || !this.inForeground) {
			// Session 开始
			this.screenWakePending = true
		} else {
			sessionDuration = System.currentTimeMillis() - sessionStartTime
			saveSessionTime(sessionDuration)
		}

		sessionStartTime = System.currentTimeMillis()
		if (this.configChanging) {
			this.configChanging = false
			return
		}
		this.activityCount += 1
	}

	override fun onActivityStopped(activity: Activity) {
		finishActivityTiming(activity)
		if (activity.isChangingConfigurations) {
			this.configChanging = true
			return
		}
		this.activityCount -= 1
		// Last activity stopped: a session started at 10000 ms and stopped at 14000 ms saves 4000
		// ms; the next start resets sessionStartTime.
		if (this.activityCount == 0) {
			this.inForeground = false
			sessionDuration = System.currentTimeMillis() - sessionStartTime
			saveSessionTime(sessionDuration)
		}
	}

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
	}

	override fun onInitFinished(result: String?) {

		// needsInit is true only if this instance started InitTask, so the report is sent once.
		if (this.needsInit) {
			this.needsInit = false
			TranErrorInfo.reportStart(channelId)
		}
	}

	//----记录停留 ACitivity 的时间，在 ACitivity resume/stop 时清除状态
	fun finishActivityTiming(activity: Activity) {
		val activityName = activity.localClassName
		// Both name and hash must match, so another instance of the same class adds nothing.
		if (activityName == this.currentActivityName && activity.hashCode() == this.currentActivityHash) {
			// 前后 ACitivity 相同
			val stopTime = System.currentTimeMillis() - activityResumeTime
			// Gaps of one second or less are dropped: paused at 0 and resumed at 2500 adds 2500
			// ms, while 800 adds nothing.
			if (stopTime > 1000) {
				// 时间大于 1 秒
				this.totalActiveTime = totalActiveTime + stopTime
			}
		}
		// 清除时间
		this.currentActivityHash = -1
		this.currentActivityName = null
		this.activityResumeTime = 0L
	}
}
