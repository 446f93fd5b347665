/*
 * Receives the link of a tapped app cell from CloseAppList.
 */
package mcp.musicequilizer.moreapps;

public interface SCItemClickListener {

    void onSCItemClick(String linkUrl);
}
