// Stand-in for the RevenueCat SDK's CustomerInfo, EntitlementInfos and EntitlementInfo; not the
// real SDK. Only the entitlement lookups the app makes are present.
package com.revenuecat.purchases

class CustomerInfo(val entitlements: EntitlementInfos) {
    override fun toString(): String = "CustomerInfo(entitlements=$entitlements)"
}

/**
 * Has no active map, unlike the real EntitlementInfos.
 */
class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    operator fun get(s: String): EntitlementInfo? = all[s]

    override fun toString(): String = all.values.toString()
}

class EntitlementInfo(private val identifier: String, val isActive: Boolean) {
    override fun toString(): String = "EntitlementInfo($identifier, isActive=$isActive)"
}
