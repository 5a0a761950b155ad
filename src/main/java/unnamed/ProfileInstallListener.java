/*
 * A callback pair for a profile installer: one result for each install, plus a notice about the
 * compressed profile.
 */
package unnamed;

/**
 * Told the outcome of a profile install. Codes are the RESULT_* ones ProviderHost names; the
 * payload is a Throwable for the failure codes 6 to 8.
 */
public interface ProfileInstallListener {

    void logInstallResult(int resultCode, Object payload);

    void logCompressedProfile();
}
