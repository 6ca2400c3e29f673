/*
 * Answers the abstract listener's queries with values specific to this app, taking the app code,
 * sender id and country code from string resources.
 */
package com.brivano.gcm;

import resources.StringRes;

import com.radios.radiolib.gcm.GcmInstanceIDListenerServiceAbstract;

import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;

public class GcmInstanceIDListenerService extends GcmInstanceIDListenerServiceAbstract
{
    @Override
    public String getAppCode() {
        return getAppContext().getString(StringRes.appCode);
    }

    @Override
    public String getUserId() {
        // Builds a new database helper and settings object on every call and gets the user id from
        // them through getOrCreateUuid, passing the context along.
        return new RadioSettings(new RadioDatabaseHelper(getAppContext()).getDatabase()).getOrCreateUuid(getAppContext());
    }

    @Override
    public String getGcmSenderId() {
        return getAppContext().getString(StringRes.gcmSenderId);
    }

    @Override
    public String getCountryCode() {
        return getAppContext().getString(StringRes.countryCode);
    }
}
