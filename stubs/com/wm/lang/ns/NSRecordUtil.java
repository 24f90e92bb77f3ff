/*
 * Stand-in for Integration Server's NSRecordUtil: makes a record publishable (adds its "_env" envelope record).
 */
package com.wm.lang.ns;

import com.wm.data.IData;

public class NSRecordUtil {
    public static void transform(NSRecord rec, IData options) {
        if (rec.getFieldByName("_env") == null) rec.addField(new NSRecord(rec.getNamespace(), "_env", 0));
        rec.setPublishable(true);
    }
}
