package com.wm.pkg.art.scheduler;

/**
 * State of the scheduler task that runs a polling notification.
 */
public class SchedulerData {

	private final int _currentState;

	/**
	 * @param oid the task's unique id
	 * @param taskID the task id
	 * @param currentState the task state (0, 1 active; 2 suspended)
	 * @param interval the task interval in seconds
	 */
	public SchedulerData(String oid, String taskID, int currentState, int interval) {
		_currentState = currentState;
	}

	public int getCurrentState() {
		return _currentState;
	}
}
