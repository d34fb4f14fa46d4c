/*
 * Stand-in for the printer maker's Wi-Fi SDK search result (android_wifi_api.SearchPortInfo): the
 * same fields as the project's own com.ralvedex...SearchPortInfo, which it reuses.
 */
package android_wifi_api;

public class SearchPortInfo extends com.ralvedex.sdk.connect.connectImpl.SearchPortInfo {
}
