/*
 * Keeps a map from two verification environment keys to endpoint URL templates whose subdomain and
 * region parts are left as placeholders to be filled in.
 */
package app.tracking

class VerificationEndpoints(
    private val manifestVerificationEnvironmentReader: ManifestVerificationEnvironmentReader
) {

    /**
     * These tokens appear literally inside each template below.
     */
    private val regionPlaceholder = "{region}"
    private val subDomainPlaceholder = "{subDomain}"

    private val endpoints: Map<String, String>

    init {
        endpoints = mapOf(
            Pair(VerificationEnvironment.keyOf(1), "https://$subDomainPlaceholder.$regionPlaceholder.verifysession.sessionsdk.example/v4/verify"),
            Pair(VerificationEnvironment.keyOf(2), "https://$subDomainPlaceholder.$regionPlaceholder.sessionsdk-session.example/v4/verify")
        )
    }

}
