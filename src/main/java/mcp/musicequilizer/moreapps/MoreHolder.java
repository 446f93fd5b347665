package mcp.musicequilizer.moreapps;

/**
 * One of the other apps that the exit screen offers: its name, its store link and its icon's URL.
 */
public class MoreHolder {

    private String title;
    private String url;
    private String logo;

    /**
     * url is handed unchanged to SCItemClickListener and logo to Ion, so both are used exactly as
     * given.
     */
    public MoreHolder(String title, String url, String logo) {
        this.title = title;
        this.url = url;
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }
}
