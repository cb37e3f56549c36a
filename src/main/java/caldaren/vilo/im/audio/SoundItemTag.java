package caldaren.vilo.im.audio;

/**
 * One voice in the word sound list: its name, its icon uri and the voice template it applies.
 */
public class SoundItemTag {
    private final String name;
    private final String url;
    final SoundTouchTemplate template;

    public SoundItemTag(String name, String url, SoundTouchTemplate template) {
        this.name = name;
        this.url = url;
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
