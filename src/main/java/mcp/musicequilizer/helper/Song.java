package mcp.musicequilizer.helper;

/**
 * One song of the media store: its id, title, artist and file path, whether it is a favourite, and
 * its position in PlayerActivities.songsList.
 */
public class Song {

    private long id;
    private String title;
    private String artist;
    private String path;
    /**
     * Only fav and defaultSongPosition can change after construction.
     */
    private boolean fav;
    private int defaultSongPosition;

    /**
     * Values are stored as given, without checks. AppTestBase passes a null artist and path.
     */
    public Song(long id, String title, String artist, String path, boolean fav, int defaultSongPosition) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.fav = fav;
        this.defaultSongPosition = defaultSongPosition;
    }

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public boolean getFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public int getDefaultSongPosition() {
        return defaultSongPosition;
    }

    public void setDefaltSongPosition(int defaultSongPosition) {
        this.defaultSongPosition = defaultSongPosition;
    }
}
