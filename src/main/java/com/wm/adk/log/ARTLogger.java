/*
 * Wraps the server's journal logging for one numbered facility filed under a fixed product id. The
 * constructor registers the facility in the journal handler's per-product filter table and then
 * obtains a log producer. Every severity-specific overload funnels into log, which writes through
 * that producer. close drops the producer and removes the facility from the table. Registration
 * and removal both rewrite the handler's facility array for the product inside one shared lock, so
 * instances for different facilities do not interleave those rewrites.
 */
package com.wm.adk.log;

import com.wm.app.b2b.server.JournalLog;
import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogProducer;
import com.wm.util.JournalLogger;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class ARTLogger {

	/**
	 * VERBOSE1 through VERBOSE10 follow DEBUG consecutively, so logDebugPlus with an offset n logs
	 * at DEBUG + n.
	 */
	public static final int CRITICAL = 0;
	public static final int ERROR    = 1;
	public static final int WARNING  = 2;
	public static final int INFO     = 3;
	public static final int DEBUG    = 4;
	public static final int VERBOSE1 = 5;
	public static final int VERBOSE2 = 6;
	public static final int VERBOSE3 = 7;
	public static final int VERBOSE4 = 8;
	public static final int VERBOSE5 = 9;
	public static final int VERBOSE6 = 10;
	public static final int VERBOSE7 = 11;
	public static final int VERBOSE8 = 12;
	public static final int VERBOSE9 = 13;
	public static final int VERBOSE10 = 14;

	/**
	 * Stays null when init finds no handler, and close resets it to null; log and isLogEnabled
	 * test it to detect both states.
	 */
	private JournalLogProducer _logProducer = null;
	private int _facility;
	private String _facilityDesc = null;
	private String _bundleName = null;

	/**
	 * Product id under which every facility is filed in the handler's filter table; the same
	 * constant string is also the lock for registration and removal.
	 */
	private static final String _prod = "ADA";

	public ARTLogger(int facility, String facilityDesc, String bundleName) {
		init(facility, facilityDesc, bundleName);
	}

	private void init(int facility, String facilityDesc, String bundleName) {
		Hashtable<String, Object> prods = null;
		int[] facilities = null;
		String[] parms = null;
		JournalLogHandler handler = null;
		_facility = facility;
		_facilityDesc = facilityDesc;
		_bundleName = bundleName;
		// The lock covers the whole read, modify and re-add of the facility array, so two
		// instances cannot both read the old array and drop each other's change.
		synchronized(_prod) {
			handler = JournalLog.getHandler();
			// With no handler the method returns before creating a producer, so every later log
			// call on this instance reports an error instead of writing.
			if(handler == null) {
				parms = new String[2];
				parms[0] = Integer.toString(facility);
				parms[1] = facilityDesc;
				JournalLogger.logError(1103, 114, parms);
				return;
			} else {
				prods = handler.getFilterProductIds();
			}
			if(prods != null) {
				facilities = (int[]) prods.get(_prod);
			}
			// The product already has facilities, so the array is copied into one that is a slot
			// longer and has the new facility in its last slot.
			if(facilities != null) {
				int[] newFacilities = new int[facilities.length + 1];
				// Check whether the facility is already registered
				for(int i = 0; i < facilities.length; i++) {
					// For example, with {3, 7} and facility 7, 3 is copied, the match at index 1
					// logs a warning, and the existing array is kept unchanged.
					if(facility == facilities[i]) {
						newFacilities = facilities;
						parms = new String[3];
						parms[0] = Integer.toString(facility);
						parms[1] = facilityDesc;
						parms[2] = bundleName;
						JournalLogger.logWarning(1101, 114, parms);
						break;
					}
					newFacilities[i] = facilities[i];
					JournalLogger.logDebugPlus(1, 1104, 114, Integer.toString(facilities[i]));
				}
				// Only a freshly grown array takes the new facility, e.g. {3, 7} plus 5 gives {3,
				// 7, 5}. The old entry is removed before the add below.
				if(newFacilities != facilities) {
					newFacilities[newFacilities.length - 1] = facility;
					facilities = newFacilities;
					handler.removeFilterProductId(_prod);
				}
			} else {
				// This is the first facility for the product, so the component is registered and
				// the array starts with just this facility.
				JournalLogger.registerComponent(_prod, "Adapters");
				facilities = new int[1];
				facilities[0] = facility;
				parms = new String[3];
				parms[0] = Integer.toString(facility);
				parms[1] = facilityDesc;
				parms[2] = bundleName;
				JournalLogger.logDebugPlus(1, 1102, 114, parms);
			}
			// This runs on every path that reaches it, including the already-registered case,
			// where the existing array is added again.
			handler.addFilterProductId(_prod, facilities);
			// The facility code is zero-padded to four digits, e.g. 42 becomes "0042".
			JournalLogger.registerFacility(_prod, new DecimalFormat("0000").format(facility), facilityDesc);
			parms = new String[3];
			parms[0] = Integer.toString(facility);
			parms[1] = facilityDesc;
			parms[2] = bundleName;
			JournalLogger.logDebug(1100, 114, parms);
			// The producer is created last, only after the table has been updated.
			_logProducer = JournalLog.newProducer();
		}
	}

	/**
	 * Returns false before a producer exists or after close. Otherwise it asks the producer
	 * whether any listener takes this product, facility and severity.
	 */
	public boolean isLogEnabled(int severity) {
		if(_logProducer == null) {
			return false;
		} else {
			return _logProducer.anyListeners(_prod, _facility, severity);
		}
	}

	/**
	 * Without a producer, the message is dropped and an error naming the facility is written
	 * instead.
	 */
	public void log(int severity, int minor, String[] args, String defaultText) {
		String[] parms = null;
		if(_logProducer == null) {
			parms = new String[2];
			parms[0] = Integer.toString(_facility);
			parms[1] = _facilityDesc;
			JournalLogger.logError(1105, 114, parms);
		} else {
			// The stored bundle name, the product id and the facility go out together with the
			// caller's minor code, severity, default text and arguments.
			_logProducer.logEntry(_bundleName, _prod, _facility, minor, severity, defaultText, args, false);
		}
	}

	public void close() {
		Hashtable<String, Object> prods = null;
		int[] facilities = null;
		String[] parms = null;
		JournalLogHandler handler = null;

		// The instance was never initialized or is already closed, so there is nothing to undo and
		// a repeated close does nothing.
		if(_logProducer == null) {
			return;
		}

		// The producer is cleared before the table is touched, so logging stops even if the
		// handler lookup below fails.
		_logProducer = null;
		synchronized(_prod) {
			handler = JournalLog.getHandler();
			if(handler == null) {
				parms = new String[2];
				parms[0] = Integer.toString(_facility);
				parms[1] = _facilityDesc;
				JournalLogger.logError(1103, 114, parms);
				return;
			} else {
				prods = handler.getFilterProductIds();
			}
			if(prods != null) {
				facilities = (int[]) prods.get(_prod);
			}
			if(facilities == null) {
				parms = new String[2];
				parms[0] = Integer.toString(_facility);
				parms[1] = _facilityDesc;
				JournalLogger.logError(1106, 114, parms);
				return;
			} else {
				boolean removed = false;
				// The first pass only checks for the facility, so the array is rebuilt only when
				// the facility is present; otherwise the table is left as it is.
				for(int i = 0; i < facilities.length; i++) {
					if(_facility == facilities[i]) {
						removed = true;
						break;
					}
				}
				if(removed) {
					// For example, closing facility 7 with {3, 7, 5} yields {3, 5}.
					int[] newFacilities = new int[facilities.length - 1];
					int j = 0;
					for(int i = 0; i < facilities.length; i++) {
						if(_facility == facilities[i]) {
							parms = new String[2];
							parms[0] = Integer.toString(_facility);
							parms[1] = _facilityDesc;
							JournalLogger.logDebug(1107, 114, parms);
						} else {
							newFacilities[j++] = facilities[i];
							JournalLogger.logDebugPlus(1, 1104, 114, Integer.toString(facilities[i]));
						}
					}
					handler.removeFilterProductId(_prod);
					// When the last facility is removed, the product id is left out of the table
					// entirely instead of mapping to an empty array.
					if(newFacilities.length > 0) {
						handler.addFilterProductId(_prod, newFacilities);
					}
				}
			}
		}
	}

	/**
	 * Each severity has five overloads: an argument array with or without default text, a single
	 * argument wrapped in a one-element array, or a minor code alone with null arguments and text.
	 */
	public void logCritical(int minor, String[] args, String defaultMessage) {
		log(CRITICAL, minor, args, defaultMessage);
	}

	public void logCritical(int minor, String[] args) {
		log(CRITICAL, minor, args, null);
	}

	public void logCritical(int minor, String arg, String defaultMessage) {
		String[] args = { arg };
		log(CRITICAL, minor, args, defaultMessage);
	}

	public void logCritical(int minor, String arg) {
		String[] args = { arg };
		log(CRITICAL, minor, args, null);
	}

	public void logCritical(int minor) {
		log(CRITICAL, minor, null, null);
	}

	public void logError(int minor, String[] args, String defaultMessage) {
		log(ERROR, minor, args, defaultMessage);
	}

	public void logError(int minor, String[] args) {
		log(ERROR, minor, args, null);
	}

	public void logError(int minor, String arg, String defaultMessage) {
		String[] args = { arg };
		log(ERROR, minor, args, defaultMessage);
	}

	public void logError(int minor, String arg) {
		String[] args = { arg };
		log(ERROR, minor, args, null);
	}

	public void logError(int minor) {
		log(ERROR, minor, null, null);
	}

	public void logWarning(int minor, String[] args, String defaultMessage) {
		log(WARNING, minor, args, defaultMessage);
	}

	public void logWarning(int minor, String[] args) {
		log(WARNING, minor, args, null);
	}

	public void logWarning(int minor, String arg, String defaultMessage) {
		String[] args = { arg };
		log(WARNING, minor, args, defaultMessage);
	}

	public void logWarning(int minor, String arg) {
		String[] args = { arg };
		log(WARNING, minor, args, null);
	}

	public void logWarning(int minor) {
		log(WARNING, minor, null, null);
	}

	public void logDebug(int minor, String[] args, String defaultMessage) {
		log(DEBUG, minor, args, defaultMessage);
	}

	public void logDebug(int minor, String[] args) {
		log(DEBUG, minor, args, null);
	}

	public void logDebug(int minor, String arg, String defaultMessage) {
		String[] args = { arg };
		log(DEBUG, minor, args, defaultMessage);
	}

	public void logDebug(int minor, String arg) {
		String[] args = { arg };
		log(DEBUG, minor, args, null);
	}

	public void logDebug(int minor) {
		log(DEBUG, minor, null, null);
	}

	/**
	 * plus is added to DEBUG without any range check, e.g. plus 3 gives severity 7, which is
	 * VERBOSE3.
	 */
	public void logDebugPlus(int plus, int minor, String[] args, String defaultMessage) {
		log(DEBUG + plus, minor, args, defaultMessage);
	}

	public void logDebugPlus(int plus, int minor, String[] args) {
		log(DEBUG + plus, minor, args, null);
	}

	public void logDebugPlus(int plus, int minor, String arg, String defaultMessage) {
		String[] args = { arg };
		log(DEBUG + plus, minor, args, defaultMessage);
	}

	public void logDebugPlus(int plus, int minor, String arg) {
		String[] args = { arg };
		log(DEBUG + plus, minor, args, null);
	}

	public void logDebugPlus(int plus, int minor) {
		log(DEBUG + plus, minor, null, null);
	}

	public void logInfo(int minor, String[] args, String defaultMessage) {
		log(INFO, minor, args, defaultMessage);
	}

	public void logInfo(int minor, String[] args) {
		log(INFO, minor, args, null);
	}

	public void logInfo(int minor, String arg, String defaultMessage) {
		String[] args = { arg };
		log(INFO, minor, args, defaultMessage);
	}

	public void logInfo(int minor, String arg) {
		String[] args = { arg };
		log(INFO, minor, args, null);
	}

	public void logInfo(int minor) {
		log(INFO, minor, null, null);
	}

}
