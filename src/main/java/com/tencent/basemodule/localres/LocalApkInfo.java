/*
 * Holds the version and signing certificate of one installed package.
 */
package com.tencent.basemodule.localres;

/**
 * An installed package as the package manager reports it.
 */
public class LocalApkInfo {
    public int versionCode;
    /** The first signing certificate, as Signature.toCharsString gives it. */
    public String signature;
}
