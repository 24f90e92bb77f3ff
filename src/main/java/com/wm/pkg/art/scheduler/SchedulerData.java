package com.wm.pkg.art.scheduler;

/**
 * State of the scheduler task that runs a polling notification.
 */
public class SchedulerData {

	private final String _oid;
	private final String _taskID;
	private final int _currentState;
	private final int _interval;

	/**
	 * @param oid the task's unique id
	 * @param taskID the task id
	 * @param currentState the task state (0, 1 active; 2 suspended)
	 * @param interval the task interval in seconds
	 */
	public SchedulerData(String oid, String taskID, int currentState, int interval) {
		_oid = oid;
		_taskID = taskID;
		_currentState = currentState;
		_interval = interval;
	}

	public int getCurrentState() {
		return _currentState;
	}

	@Override
	public String toString() {
		return _taskID + " (" + _oid + "): state " + _currentState + ", every " + _interval + "s";
	}
}
