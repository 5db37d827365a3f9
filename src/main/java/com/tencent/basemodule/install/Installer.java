package com.tencent.basemodule.install;

import android.util.Pair;

public class Installer {

    public enum CheckItem {
        BROKEN, DIFF_SIGNATURE, INSTALL_EXTERNAL_SPACE_NOT_ENOUGH, INSTALL_SPACE_NOT_ENOUGH, CHECK_CERTIFICATE_FAIL,
        CHECK_MODEL_DOWNGRADE, CHECK_MANIFEST, HAS_INSTALLED, ROM_UNSUPPORT
    }

    public void setUninstallOption(boolean show) {
    }

    public boolean promptCheckFailure(CheckItem item, InstallTask task) {
        return false;
    }

    public void promptSpaceShortage(CheckItem item, InstallTask task, Pair<Boolean, String> spaceResult) {
    }
}
