// Stand-in for the Facebook SDK 3.x GraphUser: a user's properties by name.
package com.facebook.model;

public interface GraphUser {
    /**
     * Only getProperty here; the Facebook SDK's GraphUser also has getters such as getId and
     * getName.
     */
    Object getProperty(String propertyName);
}
