package playbackhelper;

/**
 * Loads a channel's programmes of a day through the helper, off the main thread (submitted to
 * the account manager's executor).
 */
public final class EpgRequest implements Runnable {
    public final int kind;
    public PlaybackDataHelper helper;
    public String channelId;
    public String dayCode;

    public EpgRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (helper != null) helper.loadEpg(channelId, dayCode);
    }
}
