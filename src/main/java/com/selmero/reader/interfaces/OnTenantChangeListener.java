/*
 * One callback carrying the new Tenant; implementations must accept null.
 */
package com.selmero.reader.interfaces;

import com.selmero.reader.dao.bean.Tenant;

/**
 * The user's tenant (institution) changed; null when there is none.
 */
public interface OnTenantChangeListener {
    void tenant(Tenant tenant);
}
