/*
 * Wraps an ExoPlayer that plays one radio emission at a time, rebuilding the player on every start
 * and passing events, stream titles and positions to the inherited listener on the handler thread.
 * startPlayback releases any old player, builds a new one through createPlayer, picks a media
 * source from the URL and the HLS flag, then prepares, seeks to resumePosition and starts, while a
 * 250 ms timer reports progress. A stream that fails before it ever played is retried once as HLS.
 * After a stream has played, stalls and errors start a ReconnectTimer instead. Error, end and
 * seek-position callbacks are dropped while that timer exists.
 */
package app.radio3;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class RadioPlayer extends PlayerHost {

    /**
     * Replaced on every startPlayback and set to null by releasePlayer, so most uses check for
     * null first.
     */
    public ExoPlayer player;
    private final Context context;
    private final Handler handler;
    private Timer positionTimer;
    public EmissionKey source = new EmissionKey();
    /**
     * Codes 2 to 7 choose a charset for re-decoding ICY titles in handleMetadata; any other value
     * leaves titles as received.
     */
    public int encoding = 0;
    /**
     * Milliseconds; set by pause, by seekTo without a player and by errors (from lastPosition),
     * applied by startPlayback when above 0, and reset to 0 on stream end or on switching to
     * another emission.
     */
    public long resumePosition = 0;
    public boolean isPlaying = false;
    /**
     * True from startPlayback until pause or stop; the HLS fallback, error reporting and reconnect
     * countdown all require it.
     */
    boolean askForPlayingUser = false;
    boolean reconnectMode = false;
    /**
     * Set by seekTo so that the buffering pause a seek causes is not taken as a stall.
     */
    public boolean seeking = false;
    /**
     * Only positive samples are stored, so an error can resume from the last real position even if
     * the player reports 0.
     */
    private long lastPosition = 0;
    CountDownTimer reconnectTimer = null;
    /**
     * Becomes true once the stream is ready or playing; before that, failures go to the HLS
     * fallback and error report, afterwards to the reconnect countdown.
     */
    private boolean hasWorkedForRetry = false;
    private float playbackSpeed = 1;

    public RadioPlayer(Context context) {
        this.context = context;
        this.handler = new Handler();
    }

    /**
     * Starts the countdown only if the user still wants playback, the stream has played once, and
     * no countdown already runs; creation is posted to the handler thread.
     */
    private void askForPlaying() {
        Log.i("MD_PLAYER", "askForPlayingUser=" + askForPlayingUser + " && hasWorkedForRetry=" + hasWorkedForRetry + " && cdtRetry=" + reconnectTimer);
        if (askForPlayingUser && hasWorkedForRetry && reconnectTimer == null) {
            handler.post(this::startRetryTimer);
        }
    }

    private void handlePlayerError(String error, boolean fullscreenActive) {
        // A stream that never played is retried once as HLS before reporting the error
        if (askForPlayingUser && !hasWorkedForRetry && !source.isHls) {
            // Setting the flag on the shared source sends the retry down the HLS branch, and
            // because the flag stays set a second failure falls to the else branch.
            source.isHls = true;
            startPlayback(reconnectMode, source, false, encoding);
        } else {
            // The error is shown only for a stream that never played; askForPlaying then does
            // nothing because hasWorkedForRetry is false, so only streams that had played go on to
            // reconnect.
            if (askForPlayingUser && !hasWorkedForRetry) {
                handler.post(() -> notifyError(error, fullscreenActive));
            }
            askForPlaying();
        }
    }

    /**
     * When isTimerRetry is true the running reconnect timer is kept and notifyReady is skipped;
     * otherwise any countdown is cancelled first.
     */
    void startPlayback(boolean reconnectMode, EmissionKey source, boolean isTimerRetry, int encoding) {
        this.source = source;

        Log.i("MD_PLAYER", "MyPlayer.play(final String url, boolean reconnectMode) url=" + source.url + " isHls=" + source.isHls);
        if (!isTimerRetry) {
            stopReconnectTimer();
        }
        // releasePlayer reports the old player's position through savePosition before dropping it,
        // so each restart emits onStopped for the previous player.
        releasePlayer();
        this.reconnectMode = reconnectMode;
        askForPlayingUser = true;
        this.encoding = encoding;

        createPlayer();

        // This check comes first, so these URLs use a progressive source with the shared user
        // agent whatever isHls says.
        if (this.source.url.contains(".live365.") || this.source.url.contains("-live365-")) {
            Uri uri = Uri.parse(source.url);
            DefaultHttpDataSource.Factory dataSourceBuilder = new DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                    .setUserAgent(EmissionKey.userAgent);
            ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceBuilder).createMediaSource(MediaItem.fromUri(uri));
            player.setMediaSource(audioSource);
        } else if (source.isHls) {
            Uri uri = Uri.parse(source.url);
            DefaultHttpDataSource.Factory dataSourceBuilder = new DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true);
            if (this.source.url.contains("cdn-globecast.akamaized.net")) {
                dataSourceBuilder = dataSourceBuilder.setDefaultRequestProperties(Collections.singletonMap("Referer", "http://www.radio2m.ma/"));
            }
            HlsMediaSource audioSource = new HlsMediaSource.Factory(dataSourceBuilder).createMediaSource(MediaItem.fromUri(uri));
            player.setMediaSource(audioSource);
        } else {
            // Other URLs go through the DefaultMediaSourceFactory built in createPlayer, which
            // chooses the format from the URI.
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(this.source.url));
            player.setMediaItem(mediaItem);
        }

        // Metadata entries other than IcyInfo are ignored; state changes are handled by the
        // listener added in createPlayer.
        player.addListener(new Player.Listener() {
            @Override
            public void onMetadata(Metadata metadata) {
                for (int i = 0; i < metadata.length(); i++) {
                    Metadata.Entry metadataEntry = metadata.get(i);
                    if (metadataEntry instanceof IcyInfo) {
                        handleMetadata((IcyInfo) metadataEntry);
                    }
                }
            }
        });

        player.prepare();

        // Because resumePosition survives restarts, an HLS retry or reconnect continues near where
        // playback stopped; with 0 the stream starts at its default position.
        if (resumePosition > 0) {
            player.seekTo(resumePosition);
        }
        player.setPlayWhenReady(true);

        if (!isTimerRetry) {
            handler.post(this::notifyReady);
        }

        // startPositionTimer cancels any earlier timer first, so only one runs per player.
        startPositionTimer();
    }

    private void handleMetadata(IcyInfo icy) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    String title = "";
                    if (icy != null)
                        title = icy.title;
                    if (title == null)
                        title = "";
                    // Each charset re-encodes the title to bytes that decodeBytes then
                    // reinterprets; encoding values outside 2 to 7 skip this step.
                    if (encoding == 2)
                        title = decodeBytes(title, StandardCharsets.ISO_8859_1);
                    else if (encoding == 3)
                        title = decodeBytes(title, StandardCharsets.US_ASCII);
                    else if (encoding == 4)
                        title = decodeBytes(title, StandardCharsets.UTF_16);
                    else if (encoding == 5)
                        title = decodeBytes(title, StandardCharsets.UTF_16BE);
                    else if (encoding == 6)
                        title = decodeBytes(title, StandardCharsets.UTF_16LE);
                    else if (encoding == 7)
                        title = decodeBytes(title, StandardCharsets.UTF_8);
                    // Entities are unescaped before tags are stripped, so an escaped tag such as
                    // &lt;b&gt; turns into <b> and is then removed.
                    title = unescapeText(title);
                    title = title.replaceAll("<.*?>","");
                    title = title.trim().replace("+", " ").replace("&uid=", " ");

                    // A title made only of digits, spaces, &, #, ' and - counts as empty: "0 - 0"
                    // strips to "" and onTitle("") is sent instead.
                    String strippedTitle = title.replaceAll("\\d", "").replaceAll(" ", "")
                            .replaceAll("&", "").replaceAll("#", "").replaceAll("'", "").replaceAll("-", "");
                    if (strippedTitle.isEmpty())
                        listener.onTitle("");
                    else {
                        listener.onTitle(title);
                    }
                }
            }
        });
    }

    /**
     * Position and source are captured now because the posted callback runs later, after the
     * player may be released or the source replaced; negative positions are not reported.
     */
    private void savePosition() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            EmissionKey currentSource = source;
            if (currentPosition >= 0) {
                handler.post(() -> notifyStopped(currentPosition, currentSource));
            }
        }
    }

    /**
     * The Timer fires on its own thread at once and then every 250 ms; the work is posted to the
     * handler so the player is read on the handler thread.
     */
    private void startPositionTimer() {
        cancelPositionTimer();
        positionTimer = new Timer();
        positionTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            handler.post(
                                    () -> {
                                        if (player != null && player.getCurrentPosition() > 0) {
                                            lastPosition = player.getCurrentPosition();
                                        }
                                        if (listener != null && player != null) {
                                            listener.updateProgress(player.getDuration(), player.getCurrentPosition());
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                0,
                250);
    }

    /**
     * Unlike stop, the player is kept; clearing askForPlayingUser stops later stalls from starting
     * a reconnect, and resumePosition records where to continue.
     */
    public void pause() {
        savePosition();

        Log.i("DEBUG", "deb myPlayer Pause isPause=" + resumePosition);

        askForPlayingUser = false;
        if (listener != null && player != null) {
            listener.updateProgress(player.getDuration(), player.getCurrentPosition());
        }
        if (player != null) {
            isPlaying = false;
            resumePosition = player.getCurrentPosition();
            player.setPlayWhenReady(false);
            cancelPositionTimer();
        }
        Log.i("DEBUG", "fin myPlayer Pause isPause=" + resumePosition);
    }

    private String stateName(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            return "STATE_READY";
        } else if (playbackState == Player.STATE_IDLE) {
            return "STATE_IDLE";
        } else if (playbackState == Player.STATE_BUFFERING) {
            return "STATE_BUFFERING";
        } else if (playbackState == Player.STATE_ENDED) {
            return "STATE_ENDED";
        } else {
            return String.valueOf(playbackState);
        }
    }

    /**
     * Errors are swallowed while a reconnect countdown is running.
     */
    void notifyError(String error, boolean fullscreenActive) {
        if (listener != null && reconnectTimer == null) {
            listener.onError(error, source, fullscreenActive);
        }
    }

    /**
     * Sent once per fresh start to reset the buffering indicator to 0.
     */
    private void notifyReady() {
        if (listener != null) {
            listener.onBuffering(0);
        }
    }

    /**
     * The load control keeps 15 to 30 seconds buffered, starts playback after 4 seconds and
     * resumes after a rebuffer once 8 seconds are buffered.
     */
    private void createPlayer() {
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(15000, 30000, 4000, 8000)
                .build();
        player = new ExoPlayer.Builder(context)
                .setLoadControl(loadControl)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        // The network wake mode keeps the device awake for network streaming.
        player.setWakeMode(C.WAKE_MODE_NETWORK);

        player.addListener((new Player.Listener() {
            private void notifyEnded(long currentPosition) {
                if (listener != null && reconnectTimer == null) {
                    listener.onPaused();
                    listener.onEnded(currentPosition);
                }
            }

            private void reportPositionReady() {
                if (listener != null && reconnectTimer == null) {
                    listener.onSeekPosition(player == null ? 0 : player.getCurrentPosition());
                }
            }

            private void reportPosition() {
                if (listener != null && reconnectTimer == null) {
                    listener.onSeekPosition(player == null ? 0 : player.getCurrentPosition());
                }
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Log.i("MD_PLAYER", "onLoadingChanged isLoading=" + isLoading);
                // Load changes refresh progress only while no resume position is pending.
                if(resumePosition==0)
                    listener.updateProgress(player.getDuration(), player.getCurrentPosition());
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

                Log.i("MD_PLAYER", "onIsPlayingChanged isPlaying=" + isPlaying + " playbackState=" + stateName(player.getPlaybackState()));
                // A pause during buffering is a stall, not a user pause: it starts the reconnect
                // countdown unless a seek caused it, and returns before isPlaying or the listener
                // change. Clearing seeking excuses only the first stall after a seek.
                if(player.getPlaybackState()==Player.STATE_BUFFERING && !isPlaying) {
                    if(!seeking)
                        askForPlaying();
                    seeking=false;
                    return;
                }
                RadioPlayer.this.isPlaying = isPlaying;
                if (isPlaying) {
                    // Marking the stream as having worked sends later failures to reconnect
                    // instead of the HLS fallback, and any running countdown is cancelled.
                    hasWorkedForRetry = true;
                    stopReconnectTimer();
                    if (listener != null)
                        listener.onPlaying();
                    RadioPlayer.this.handler.post(this::reportPosition);
                } else {
                    if (listener != null)
                        listener.onPaused();
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {

                Log.i("MD_PLAYER", "onPlayerStateChanged playbackState=" + stateName(playbackState));

                // READY does the same bookkeeping as starting to play, so a stream counts as
                // working even before audio starts.
                if (playbackState == Player.STATE_READY) {
                    hasWorkedForRetry = true;
                    stopReconnectTimer();
                    if (listener != null) {
                        listener.onPlaying();
                    }
                    Log.e("MD_PLAYER","event onPlayerStateChanged STATE_READY");
                    RadioPlayer.this.handler.post(this::reportPositionReady);
                } else if (playbackState == Player.STATE_BUFFERING) {
                    listener.onBuffering(50);
                } else if (playbackState == Player.STATE_ENDED) {
                    RadioPlayer.this.isPlaying = false;
                    resumePosition = 0;
                    player.seekTo(0);
                    // Duration is read before stop, because stop releases the player and sets it
                    // to null.
                    long duration = player.getDuration();
                    RadioPlayer.this.stop();
                    RadioPlayer.this.handler.post(() -> notifyEnded(duration));
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                RadioPlayer.this.isPlaying = false;
                // The next startPlayback seeks to the last positive sampled position.
                resumePosition = lastPosition;
                try {
                    Log.e("MD_PLAYER", "onPlayerError error=" + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlePlayerError(error.getMessage(), true);
            }
        }));
        // Playback pauses when audio output becomes noisy, such as headphones being unplugged.
        player.setHandleAudioBecomingNoisy(true);
    }

    public void releasePlayer() {
        // Runs before release, while player is still available to give its position.
        savePosition();

        Log.i("MD_PLAYER", "MyPlayer.stopNotByUser");
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Runs 120 seconds with 5-second ticks; the null check prevents two countdowns.
     */
    private void startRetryTimer() {
        if (reconnectTimer == null) {
            long timeOutInMs = 120000;
            long countDownInMs = 5000;
            reconnectTimer = new ReconnectTimer(this, timeOutInMs, countDownInMs).start();
        }
    }

    private void stopReconnectTimer() {
        if (reconnectTimer != null) {
            Log.i("MD_PLAYER", "MyPlayer.stopCdtReconnect()");
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    public void playNew(final boolean fromUser, EmissionKey newSource, int encoding) {
        // The resume position is kept only when the same emission is played again.
        if (this.source.emissionId != newSource.emissionId)
            resumePosition = 0;
        this.encoding = encoding;
        // stop() clears askForPlayingUser and releases the old player before startPlayback sets it
        // again; its stop position is reported under the old source, which is replaced only then.
        this.stop();
        source = newSource;
        startPlayback(fromUser, source, false, this.encoding);
        // Cleared after startPlayback, whose player callbacks arrive only later, so the new stream
        // starts out as never having played.
        hasWorkedForRetry = false;
    }

    public void stop() {
        cancelPositionTimer();
        askForPlayingUser = false;
        releasePlayer();
        isPlaying = false;
    }

    public void seekTo(long position, EmissionKey newSource) {
        // Without a player, the position and source are only stored for the next startPlayback.
        if (player == null) {
            resumePosition = position;
            source = newSource;
            return;
        }
        seeking = true;
        player.seekTo(position);
    }

    /**
     * Re-encodes the string with the given charset and decodes those bytes with whatever charset
     * the detector reports; if the detector reports nothing, the input string comes back
     * unchanged.
     */
    private String decodeBytes(String str, Charset charset) {
        try {
            byte[] bytes = str.getBytes(charset);

            UniversalDetector detector = new UniversalDetector(null);
            detector.handleData(bytes, 0, bytes.length);
            detector.dataEnd();
            String detectedCharsetName = detector.getDetectedCharset();

            if (detectedCharsetName != null) {
                return new String(bytes, detectedCharsetName);
            } else {
                return str;
            }
        } catch (UnsupportedEncodingException e) {
            // Thrown only if the detector names a charset the platform cannot decode.
            throw new RuntimeException(e);
        }
    }

    private String unescapeText(String text) {
        // Decodes HTML entities and drops markup, for example "A &amp; B" becomes "A & B".
        return Html.fromHtml(text).toString();
    }

    private void notifyStopped(long currentPosition, EmissionKey source) {
        Log.i("MY_DEBUG", "stopNotByUser onPlayerServiceListener=" + listener + " currentPosition=" + currentPosition);
        if (listener != null) {
            // Reports the emission captured in savePosition, which may differ from the current
            // source.
            listener.onStopped(source.emissionId, currentPosition);
        }
    }

    /**
     * Setting the field to null lets startPositionTimer and pause call this safely more than once.
     */
    private void cancelPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer.purge();
            positionTimer = null;
        }
    }
}
