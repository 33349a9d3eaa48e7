package com.nordanix.plugins.gluanalytics;

/**
 * An analytics service that can tie its events to a user id.
 */
public interface IUserIdSetter {

    void setUserId(String userId);
}
