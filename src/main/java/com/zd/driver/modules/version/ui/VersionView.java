/*
 * View contract for the version check: on top of ResultView, showVersion receives new version data
 * and showVersionError receives a failed result.
 */
package com.zd.driver.modules.version.ui;

import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.common.intf.view.ResultView;
import com.zd.zdsdk.version.entity.AppVersion;

public interface VersionView extends ResultView {
    void showVersion(AppVersion version);
    void showVersionError(ResultEntity<AppVersion> result);
}
