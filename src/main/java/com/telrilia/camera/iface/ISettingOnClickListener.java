/*
 * Callbacks for a setting item: a click, and a check change that returns a boolean.
 */
package com.telrilia.camera.iface;

import com.telrilia.camera.bean.CommCapability;

public interface ISettingOnClickListener {
    void onClick( CommCapability data);
    boolean onChecked( CommCapability data, boolean isCheck);
}
