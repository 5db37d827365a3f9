/*
 * Runs checks on a downloaded APK file. Some checks open it as a zip through JarFile and read
 * every entry. Others ask the platform PackageManager, either about the archive or about the
 * installed package of the same name. Each check returns a (flag, message) pair. Passing checks
 * share one empty-message result. A check that has nothing to compare against, such as an app that
 * is not installed, passes.
 */
package com.tencent.basemodule.localres;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.basemodule.common.Global;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks on a downloaded APK file. Each check returns (passed, message), except checkBroken whose
 * first is true when the file is broken.
 */
public class ApkChecker {
    /**
     * Pair's fields are final, so every passing check can return this one instance.
     */
    private static final Pair<Boolean, String> PASS = Pair.create(true, "");

    public static Pair<Boolean, String> checkBroken(Context context, String filePath) {
        try {
            // Passing false turns off signature verification. CRCs are still checked, but only
            // when an entry is read to its end, which is why readAll follows.
            JarFile jar = new JarFile(filePath, false);
            try {
                if (jar.getEntry("AndroidManifest.xml") == null) {
                    return Pair.create(true, "no AndroidManifest.xml");
                }
                // The unsigned-entry name is ignored here. Only the IOException from a bad CRC
                // matters.
                readAll(jar);
            } finally {
                jar.close();
            }
        } catch (IOException e) {
            // missing, empty or not a zip file, or an entry whose CRC does not match
            return Pair.create(true, String.valueOf(e));
        }
        return Pair.create(false, "");
    }

    /** The v1 (JAR) signature must verify and cover every entry outside META-INF. */
    public static Pair<Boolean, String> verifyCertificate(String filePath, String storagePath) {
        try {
            // Passing true turns on verification. An entry whose digest does not match the
            // manifest throws SecurityException while it is read, and the catch below turns that
            // into a failure.
            JarFile jar = new JarFile(filePath, true);
            try {
                String unsigned = readAll(jar);
                // For example, a classes.dex that has no certificates gives (false, "unsigned
                // entry classes.dex").
                return unsigned == null ? PASS : Pair.create(false, "unsigned entry " + unsigned);
            } finally {
                jar.close();
            }
        } catch (IOException | SecurityException e) {
            return Pair.create(false, String.valueOf(e));
        }
    }

    /** The installed app's uid must still map to its package. */
    public static Pair<Boolean, String> checkUidChanged(String packageName) {
        PackageManager pm = Global.getApp().getPackageManager();
        try {
            int uid = pm.getApplicationInfo(packageName, 0).uid;
            // getPackagesForUid gives null for an unknown uid. For a shared uid it lists several
            // packages, hence the contains test.
            String[] packages = pm.getPackagesForUid(uid);
            if (packages == null || !Arrays.asList(packages).contains(packageName)) {
                return Pair.create(false, "uid " + uid + " no longer maps to " + packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return PASS;
    }

    /** Fails when the APK targets a lower SDK than the installed app. */
    public static Pair<Boolean, String> verifyModelDowngrade(String packageName, String filePath) {
        PackageInfo apk = getArchiveInfo(filePath);
        try {
            ApplicationInfo old = Global.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            // An archive that cannot be parsed gives null and passes here; checkManifest reports
            // it. For example, an APK targeting 28 against an installed app targeting 30 gives
            // "targetSdk 28 < installed 30".
            if (apk != null && apk.applicationInfo.targetSdkVersion < old.targetSdkVersion) {
                return Pair.create(false, "targetSdk " + apk.applicationInfo.targetSdkVersion
                        + " < installed " + old.targetSdkVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return PASS;
    }

    public static Pair<Boolean, String> checkManifest(String filePath) {
        PackageInfo apk = getArchiveInfo(filePath);
        // A parsed archive with an empty package name fails too.
        if (apk == null || TextUtils.isEmpty(apk.packageName)) {
            return Pair.create(false, "manifest cannot be parsed");
        }
        return PASS;
    }

    /** Fails when a higher version is installed. */
    public static Pair<Boolean, String> checkVersion(String packageName, int versionCode) {
        LocalApkInfo li = LocalApkManager.getInstance().getLocalApkInfo(packageName);
        // Equal versions pass. For example, installed 5 with file 5 passes, while installed 6 with
        // file 5 fails. An app that is not installed (null) passes.
        if (li != null && li.versionCode > versionCode) {
            return Pair.create(false, "installed " + li.versionCode + " > " + versionCode);
        }
        return PASS;
    }

    /** The APK's package, version and SDK levels; null when its manifest cannot be parsed. */
    public static PackageInfo getArchiveInfo(String filePath) {
        return Global.getApp().getPackageManager().getPackageArchiveInfo(filePath, 0);
    }

    /** The APK's signing certificate as Signature.toCharsString gives it; null when unsigned. */
    public static String getSignature(String filePath) {
        try {
            JarFile jar = new JarFile(filePath, true);
            try {
                JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
                // A JarEntry's certificates are only filled in once its data has been read to the
                // end. If the manifest entry is missing, the null entry throws, and the catch
                // returns null.
                readFully(jar, entry);
                Certificate[] certs = entry.getCertificates();
                // Only the first certificate is kept, in the same form LocalApkManager stores for
                // the installed app, so the two strings can be compared.
                return certs == null ? null : new Signature(certs[0].getEncoded()).toCharsString();
            } finally {
                jar.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads every entry to its end, which checks the CRCs and, for a verifying JarFile, the
     * digests. Returns the first entry outside META-INF without certificates, or null.
     */
    private static String readAll(JarFile jar) throws IOException {
        String unsigned = null;
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            readFully(jar, entry);
            // Directories and META-INF entries are skipped because the signature files do not sign
            // themselves. Only the first unsigned name is kept, but the loop goes on so that every
            // entry is still read and checked.
            if (unsigned == null && !entry.isDirectory() && !entry.getName().startsWith("META-INF/")
                    && entry.getCertificates() == null) {
                unsigned = entry.getName();
            }
        }
        return unsigned;
    }

    private static void readFully(JarFile jar, JarEntry entry) throws IOException {
        byte[] buf = new byte[8192];
        InputStream in = jar.getInputStream(entry);
        try {
            // The bytes are thrown away; reading to the end is what triggers the CRC and digest
            // checks.
            while (in.read(buf) != -1) {
            }
        } finally {
            in.close();
        }
    }
}
