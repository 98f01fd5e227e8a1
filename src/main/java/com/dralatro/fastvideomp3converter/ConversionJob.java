/*
 * Runs one media conversion by starting a shell process and writing an ffmpeg command line to its
 * standard input, then reading ffmpeg's standard error to track progress. The constructor stores
 * the input description and settings, gives the job a random session id, and starts a background
 * thread that tries to extract a 48x48 thumbnail frame. start() launches a second worker thread.
 * That thread turns the settings into seek and trim arguments, picks either the audio-and-video or
 * the video-only argument builder, and chooses an output extension from the preset. It then sends
 * the command, parses "time=" lines into progress, and finally sets done, running and failed.
 * cancel() writes to the stream that start() opens, so it only reaches ffmpeg after start() has
 * run. The public status fields are written by the worker threads and read by whoever polls the
 * job.
 */
package com.dralatro.fastvideomp3converter;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.UUID;

/**
 * Serializable is declared, but the Context, Process and stream fields hold live runtime objects,
 * so a deserialized job has no running process attached.
 */
public final class ConversionJob implements Serializable {
    /**
     * Random UUID assigned once per job and used as the base name of the thumbnail file in the
     * temp directory, so two jobs never ask for the same thumbnail name.
     */
    public String sessionId;
    /**
     * Read when the commands are built: the preset, the codecs, the bitrates, the input path, the
     * start and end seconds and the audio flag all come from here.
     */
    public ConversionSettings settings;
    /**
     * Only its duration string is used, to choose the thumbnail seek point and to decide whether a
     * trim argument is needed.
     */
    public videoGetInfo videoInfo;
    private Context context;
    private String ffmpegPath;
    private String fileName;
    /**
     * Tag under which every stderr line from both ffmpeg runs is sent to logcat.
     */
    private final String logTag = "CONVERSIONENTRY";
    private String lastMessage = "";
    /**
     * done becomes true once the conversion thread finishes, whatever the outcome; together with
     * failed it tells pollers whether the result can be used.
     */
    public boolean done = false;
    /**
     * True only while the conversion thread is between its setup and its final status update.
     */
    public boolean running = false;
    /**
     * Set when the output file is missing or empty after the run, or when any exception escapes
     * the worker.
     */
    public boolean failed = false;
    /**
     * Set by cancel() and never reset. The worker checks it after ffmpeg exits and deletes the
     * partial output, which makes the run count as failed.
     */
    public boolean cancelled = false;
    /**
     * Both logs keep growing for the life of the job. Each stderr line is appended with a "|\n"
     * separator and the logs are never cleared.
     */
    private String thumbnailLog = "";
    private String conversionLog = "";
    /**
     * Whole seconds parsed from the latest "time=" field in ffmpeg's output.
     */
    public long timeSec = 0L;
    /**
     * The raw "HH:MM:SS" text taken from between " time=" and the next "." of the latest progress
     * line. It keeps its default until the first such line arrives.
     */
    public String currentTime = "00:00:00";
    /**
     * Percentage of the selected range already encoded, clamped to 0..100 and forced to 100 on
     * success.
     */
    public int progress = 0;
    /**
     * Becomes true only if the thumbnail file exists once the thumbnail ffmpeg run has finished.
     * It stays false for any mode other than 1.
     */
    public boolean thumbnailReady = false;
    /**
     * Empty until start() reserves a unique output name. After a successful run it holds the path
     * of the converted file.
     */
    public String outputPath = "";
    /**
     * Created by start(). cancel() before start() hits a null ffmpegStream; the
     * NullPointerException is caught and printed, but cancelled has already been set.
     */
    private Process process;
    private DataOutputStream ffmpegStream;

    /**
     * Returns at once. The thumbnail is produced on its own thread, so callers must poll
     * thumbnailReady instead of expecting it right after construction.
     */
    public ConversionJob(videoGetInfo info, ConversionSettings settings, Context context) {
        this.videoInfo = info;
        this.settings = settings;
        this.context = context;
        this.ffmpegPath = this.context.getFilesDir().getPath() + "/ffmpeg";
        this.sessionId = UUID.randomUUID().toString();
        // Extract a small thumbnail frame in the background
        new Thread() {
            @Override
            public void run() {
                try {
                    // Thumbnails are only made when settings.mode is 1. Every other mode records
                    // false and leaves the thread.
                    if (ConversionJob.this.settings.mode != 1) {
                        ConversionJob.this.thumbnailReady = false;
                        return;
                    }
                    // ffmpeg is run through "sh" with the command typed on stdin rather than
                    // exec'd with an argument array, which is why the input path is shell-escaped
                    // below.
                    Process thumbProcess = Runtime.getRuntime().exec("sh");
                    DataOutputStream thumbStream = new DataOutputStream(thumbProcess.getOutputStream());

                    // Seek point for the thumbnail frame: five seconds in, or the clip's own
                    // length in whole seconds when it is shorter. For example, a 3 second clip
                    // gives " -ss 3 " and a 90 second clip gives 5.
                    long video_duration_sec = FileUtils.parseDurationSec(ConversionJob.this.videoInfo.getDuration());
                    String time;
                    if (video_duration_sec < 5) {
                        time = " -ss " + String.valueOf(video_duration_sec) + " ";
                    } else {
                        time = " -ss  5 ";
                    }
                    // Thumbnail path reserved through FileUtils.uniqueFileName, built from the
                    // temp directory, the session id and ".jpg".
                    String outputPath = FileUtils.uniqueFileName(AppConfig.tempDir, ConversionJob.this.sessionId, ".jpg");
                    File outputFile = new File(outputPath);
                    // A leftover file from an earlier run is removed so that the existence check
                    // after ffmpeg reflects this run only.
                    if (outputFile.exists()) outputFile.delete();
                    // Escape shell metacharacters in the input path
                    String inputPath = "";
                    try {
                        inputPath = ConversionJob.this.settings.inputPath.replace("\\", "\\\\");
                        inputPath = inputPath.replace(" ", "\\ ");
                        inputPath = inputPath.replace("'", "\\'");
                        inputPath = inputPath.replace("(", "\\(");
                        inputPath = inputPath.replace(")", "\\)");
                        inputPath = inputPath.replace("[", "\\[");
                        inputPath = inputPath.replace("]", "\\]");
                        inputPath = inputPath.replace("&", "\\&");
                        inputPath = inputPath.replace(">", "\\>");
                        inputPath = inputPath.replace("<", "\\<");
                        inputPath = inputPath.replace("^", "\\^");
                        inputPath = inputPath.replace("$", "\\$");
                        inputPath = inputPath.replace("#", "\\#");
                        inputPath = inputPath.replace("°", "\\°");
                        inputPath = inputPath.replace("%", "\\%");
                        inputPath = inputPath.replace("~", "\\~");
                        inputPath = inputPath.replace(";", "\\;");
                        inputPath = inputPath.replace("¤", "\\¤");
                        inputPath = inputPath.replace("`", "\\`");
                        inputPath = inputPath.replace("\"", "\\\"");
                        inputPath = inputPath.replace("|", "\\|");
                        inputPath = inputPath.replace("*", "\\*");
                        inputPath = inputPath.replace("?", "\\?");
                        inputPath = inputPath.replace("{", "\\{");
                        inputPath = inputPath.replace("}", "\\}");
                        inputPath = inputPath.replace("!", "\\!");
                        inputPath = inputPath.replace("\n", "'\n'");
                    } catch (Exception e) {
                    }
                    // The seek comes before -i, so ffmpeg seeks in the input. It then keeps one
                    // video frame, drops audio and scales to 48x48, and -y overwrites the target.
                    // The output path is in double quotes, and the trailing newline makes the
                    // shell run the line.
                    String cmd = "/data/data/com.dralatro.fastvideomp3converter/files/ffmpeg" + time + " -i " + inputPath + " -vframes 1 -an -s 48x48 -y \"" + outputPath + "\"\n";
                    thumbStream.write(cmd.getBytes("UTF-8"));
                    // Sending "exit" makes the shell end after ffmpeg returns, which closes its
                    // stderr and lets the read loop below reach end of stream.
                    thumbStream.write("exit\n".getBytes("UTF-8"));
                    thumbStream.flush();
                    // ffmpeg reports progress and errors on stderr, so only that stream is read;
                    // stdout is never consumed.
                    BufferedReader thumbReader = new BufferedReader(new InputStreamReader(thumbProcess.getErrorStream()));
                    // Each pass logs the current line, reads the next one and appends it to
                    // thumbnailLog. The loop stops early on ffmpeg's final "muxing overhead"
                    // summary; otherwise it runs to end of stream. At end of stream the null line
                    // makes the substring check throw, the catch continues, and the while test
                    // then exits.
                    String line = thumbReader.readLine();
                    while (line != null) {
                        Log.d(ConversionJob.this.logTag, line);
                        line = thumbReader.readLine();
                        ConversionJob.this.thumbnailLog = ConversionJob.this.thumbnailLog + line + "|\n";
                        try {
                            if (FileUtils.substringBetween(line, "muxing overhead", "%").length() <= 0 && !line.contains("muxing overhead")) {
                                continue;
                            }
                        } catch (Exception e2) {
                            continue;
                        }
                        break;
                    }
                    // Success is judged only by whether the image file exists, not by the process
                    // exit status.
                    if (outputFile.exists()) {
                        ConversionJob.this.thumbnailReady = true;
                    } else {
                        ConversionJob.this.thumbnailReady = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns the path exactly as given in the settings, without the shell escaping used in the
     * commands.
     */
    public String getInputPath() {
        return this.settings.inputPath;
    }

    /**
     * Removes the file at AppConfig.tempDir + sessionId + ".jpg" by plain concatenation, and does
     * nothing when no file is there.
     */
    public void deleteThumbnail() {
        String thumbnailPath = AppConfig.tempDir + this.sessionId + ".jpg";
        File thumbFile = new File(thumbnailPath);
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
    }

    /**
     * Returns the last path component including its extension. It is recomputed on every call and
     * the result is also cached in fileName.
     */
    public String getFileName() {
        this.fileName = new File(this.settings.inputPath).getName();
        return this.fileName;
    }

    /**
     * "q" is ffmpeg's interactive quit key. It is written to the shell's stdin, which the ffmpeg
     * child started by that shell reads, so encoding stops and ffmpeg exits. cancelled is set
     * before the write, so even when the write fails the worker thread will still delete the
     * output file.
     */
    public void cancel() {
        try {
            this.cancelled = true;
            this.ffmpegStream.write("q\n".getBytes("UTF-8"));
            this.ffmpegStream.write("exit\n".getBytes("UTF-8"));
            this.ffmpegStream.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the part of the ffmpeg command that goes between the executable and the quoted output
     * path, for output with both audio and video. Most presets produce the same shape: the seek,
     * -i with the escaped input, a container choice (-f or -target), the video codec, bitrate,
     * profile, rate and size from CodecOptions, then the audio codec, sample rate, channels and
     * bitrate, the trim, and -y. Presets match by exact name, ignoring case. An unknown preset
     * returns "", which leaves only the executable and the output path in the final command.
     */
    private String buildCommand(String time, String trim) {
        String inputPath = "";
        // Same shell escaping as for the thumbnail: backslash first, then each metacharacter. A
        // null path leaves the input argument empty.
        try {
            inputPath = this.settings.inputPath.replace("\\", "\\\\");
            inputPath = inputPath.replace(" ", "\\ ");
            inputPath = inputPath.replace("'", "\\'");
            inputPath = inputPath.replace("(", "\\(");
            inputPath = inputPath.replace(")", "\\)");
            inputPath = inputPath.replace("[", "\\[");
            inputPath = inputPath.replace("]", "\\]");
            inputPath = inputPath.replace("&", "\\&");
            inputPath = inputPath.replace(">", "\\>");
            inputPath = inputPath.replace("<", "\\<");
            inputPath = inputPath.replace("^", "\\^");
            inputPath = inputPath.replace("$", "\\$");
            inputPath = inputPath.replace("#", "\\#");
            inputPath = inputPath.replace("°", "\\°");
            inputPath = inputPath.replace("%", "\\%");
            inputPath = inputPath.replace("~", "\\~");
            inputPath = inputPath.replace(";", "\\;");
            inputPath = inputPath.replace("¤", "\\¤");
            inputPath = inputPath.replace("`", "\\`");
            inputPath = inputPath.replace("\"", "\\\"");
            inputPath = inputPath.replace("|", "\\|");
            inputPath = inputPath.replace("*", "\\*");
            inputPath = inputPath.replace("?", "\\?");
            inputPath = inputPath.replace("{", "\\{");
            inputPath = inputPath.replace("}", "\\}");
            inputPath = inputPath.replace("!", "\\!");
            inputPath = inputPath.replace("\n", "'\n'");
        } catch (Exception e) {
        }

        // Bitrates are passed as numbers followed by "K". For example, videoBitrate 800 becomes
        // "-vb 800K" and audioBitrate 128 becomes "-ab 128K".
        String preset = this.settings.preset;
        ConversionSettings s = this.settings;
        String command = "";

        // All six Android MP4 and H264 presets produce the same mp4 arguments. Any difference
        // between them comes from the values in settings, not from this string.
        if (preset.compareToIgnoreCase("Android MP4 - Low Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android MP4 - Medium Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android MP4 - High Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android H264 - Low Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android H264 - Medium Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android H264 - High Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("OggTheora") == 0) {
            // Same layout as the mp4 presets, but with the ogg muxer.
            command = time + " -i " + inputPath + " -f ogg -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("3G2") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Asf") == 0) {
            // Asf and Wmv below both use the asf muxer; only the output extension chosen in
            // start() tells them apart.
            command = time + " -i " + inputPath + " -f asf -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Audio Only") == 0) {
            // -vn drops the video stream. There is no -f, so ffmpeg chooses the container from the
            // output extension that start() derives from the audio codec.
            command = time + " -i " + inputPath + " -vn  -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Avi") == 0) {
            command = time + " -i " + inputPath + " -f avi -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("DVD (NTSC format)") == 0) {
            // -target sets ffmpeg's DVD defaults for the NTSC or PAL standard, and the explicit
            // codec, bitrate and size options from the settings are still passed after it.
            command = time + " -i " + inputPath + " -target ntsc-dvd -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("DVD (PAL format)") == 0) {
            command = time + " -i " + inputPath + " -target pal-dvd -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Flv") == 0) {
            command = time + " -i " + inputPath + " -f flv -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("iPad") == 0) {
            // iPad and iPod use the ipod muxer and add -qmin 3 -qmax 5 after -y. These options
            // still apply to the output because the output path is appended after them.
            command = time + " -i " + inputPath + " -f ipod -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y -qmin 3 -qmax 5 ";
        } else if (preset.compareToIgnoreCase("iPod") == 0) {
            command = time + " -i " + inputPath + " -f ipod -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y -qmin 3 -qmax 5 ";
        } else if (preset.compareToIgnoreCase("Mp4") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Mpeg1") == 0) {
            // Mpeg1 and Mpeg2 pass no -f, so the container comes from the ".mpg" extension chosen
            // in start().
            command = time + " -i " + inputPath + " -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Mpeg2") == 0) {
            command = time + " -i " + inputPath + " -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Ps3") == 0) {
            // Ps3 and Ps4 add -level 41 and -crf 24 on top of the common mp4 arguments.
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y -level 41 -crf 24 ";
        } else if (preset.compareToIgnoreCase("Ps4") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y -level 41 -crf 24 ";
        } else if (preset.compareToIgnoreCase("Wmv") == 0) {
            command = time + " -i " + inputPath + " -f asf -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        }
        // An empty string here means the preset matched none of the branches.
        return command;
    }

    /**
     * Video-only counterpart of buildCommand. The audio options are replaced by -an, so the output
     * has no audio track. The iPad, iPod, Ps3 and Ps4 extras (-qmin/-qmax, -level/-crf) are not
     * added on this path.
     */
    private String buildVideoOnlyArgs(String time, String trim) {
        String inputPath = "";
        // Same escaping steps as in buildCommand. The result must stay a single shell word because
        // the command is typed into "sh".
        try {
            inputPath = this.settings.inputPath.replace("\\", "\\\\");
            inputPath = inputPath.replace(" ", "\\ ");
            inputPath = inputPath.replace("'", "\\'");
            inputPath = inputPath.replace("(", "\\(");
            inputPath = inputPath.replace(")", "\\)");
            inputPath = inputPath.replace("[", "\\[");
            inputPath = inputPath.replace("]", "\\]");
            inputPath = inputPath.replace("&", "\\&");
            inputPath = inputPath.replace(">", "\\>");
            inputPath = inputPath.replace("<", "\\<");
            inputPath = inputPath.replace("^", "\\^");
            inputPath = inputPath.replace("$", "\\$");
            inputPath = inputPath.replace("#", "\\#");
            inputPath = inputPath.replace("°", "\\°");
            inputPath = inputPath.replace("%", "\\%");
            inputPath = inputPath.replace("~", "\\~");
            inputPath = inputPath.replace(";", "\\;");
            inputPath = inputPath.replace("¤", "\\¤");
            inputPath = inputPath.replace("`", "\\`");
            inputPath = inputPath.replace("\"", "\\\"");
            inputPath = inputPath.replace("|", "\\|");
            inputPath = inputPath.replace("*", "\\*");
            inputPath = inputPath.replace("?", "\\?");
            inputPath = inputPath.replace("{", "\\{");
            inputPath = inputPath.replace("}", "\\}");
            inputPath = inputPath.replace("!", "\\!");
            inputPath = inputPath.replace("\n", "'\n'");
        } catch (Exception e) {
        }

        String preset = this.settings.preset;
        ConversionSettings s = this.settings;
        String command = "";

        if (preset.compareToIgnoreCase("Android MP4 - Low Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android MP4 - Medium Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android MP4 - High Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android H264 - Low Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android H264 - Medium Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Android H264 - High Quality") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("OggTheora") == 0) {
            command = time + " -i " + inputPath + " -f ogg -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("3G2") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Asf") == 0) {
            command = time + " -i " + inputPath + " -f asf -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Audio Only") == 0) {
            // Audio Only produces the same audio arguments as in buildCommand, so a job with
            // withAudio false and this preset still writes audio.
            command = time + " -i " + inputPath + " -vn  -acodec " + CodecOptions.codecName(s.audioCodec) + " -ar " + s.sampleRate + " -ac " + CodecOptions.channelLayout(s.channels) + " -ab " + s.audioBitrate + "K" + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Avi") == 0) {
            command = time + " -i " + inputPath + " -f avi -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("DVD (NTSC format)") == 0) {
            // The DVD targets keep -target here as well, with -an removing the audio that the
            // target would otherwise add.
            command = time + " -i " + inputPath + " -target ntsc-dvd -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("DVD (PAL format)") == 0) {
            command = time + " -i " + inputPath + " -target pal-dvd -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Flv") == 0) {
            command = time + " -i " + inputPath + " -f flv -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("iPad") == 0) {
            command = time + " -i " + inputPath + " -f ipod -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("iPod") == 0) {
            command = time + " -i " + inputPath + " -f ipod -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Mp4") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Mpeg1") == 0) {
            command = time + " -i " + inputPath + " -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Mpeg2") == 0) {
            command = time + " -i " + inputPath + " -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Ps3") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Ps4") == 0) {
            command = time + " -i " + inputPath + " -f mp4 -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        } else if (preset.compareToIgnoreCase("Wmv") == 0) {
            command = time + " -i " + inputPath + " -f asf -vcodec " + CodecOptions.codecName(s.videoCodec) + " -vb " + s.videoBitrate + "K " + CodecOptions.videoProfile(s.videoProfile) + " " + CodecOptions.rateOption(s.videoRateMode) + " " + CodecOptions.sizeOption(s.videoSizeMode) + " -an " + trim + " -y ";
        }
        // As in buildCommand, an unmatched preset returns "".
        return command;
    }

    /**
     * Returns immediately. All the work runs on a new thread, and callers follow it through
     * running, done, failed and progress. The status flags are reset on each call, but cancelled,
     * the logs and the progress values are not.
     */
    public final void start() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ConversionJob.this.done = false;
                    ConversionJob.this.running = true;
                    ConversionJob.this.failed = false;
                    // The shell process and its stdin stream are stored in fields so that cancel()
                    // can send "q" to this same process later.
                    ConversionJob.this.process = Runtime.getRuntime().exec("sh");
                    ConversionJob.this.ffmpegStream = new DataOutputStream(ConversionJob.this.process.getOutputStream());
                    
                    // A positive startSec becomes an input seek. For example, startSec 30 gives "
                    // -ss 30 ". Zero or less leaves a single space, so the string joins cleanly.
                    String time = " ";
                    if (ConversionJob.this.settings.startSec > 0) {
                        time = " -ss " + ConversionJob.this.settings.startSec + " ";
                    }
                    
                    // Duration in milliseconds, turned into whole seconds by integer division. For
                    // example, 90500 ms gives 90.
                    long videoDurationSec = FileUtils.parseDurationMs(ConversionJob.this.videoInfo.getDuration()) / 1000;
                    long endSec = ConversionJob.this.settings.endSec;
                    String trim = " ";
                    // -t takes a length, not an end time, so startSec is subtracted. For example,
                    // start 30 and end 60 give " -t 30 ". When endSec reaches or passes the full
                    // duration, no -t is added and ffmpeg runs to the end of the input.
                    if (endSec < videoDurationSec) {
                        trim = " -t " + (endSec - ConversionJob.this.settings.startSec) + " ";
                    }
                    
                    String command;
                    // withAudio picks the builder. The preset name then selects the branch inside
                    // whichever builder is used.
                    if (ConversionJob.this.settings.withAudio) {
                        command = ConversionJob.this.buildCommand(time, trim);
                    } else {
                        command = ConversionJob.this.buildVideoOnlyArgs(time, trim);
                    }
                    
                    String originalFileName = ConversionJob.this.getFileName();
                    // Removes only the last extension. For example, "clip.v2.mp4" becomes
                    // "clip.v2", and a name without a dot is unchanged.
                    String baseName = originalFileName.replaceAll("\\.[^.]*$", "");
                    String outputDir = AppConfig.outputDir;
                    String preset = ConversionJob.this.settings.preset;
                    
                    // Maps the preset to an output extension using the same names as the builders.
                    // For the presets without -f, the extension is what decides the container. An
                    // unknown preset gets no extension.
                    String extension;
                    if (preset.compareToIgnoreCase("Android MP4 - Low Quality") == 0 ||
                            preset.compareToIgnoreCase("Android MP4 - Medium Quality") == 0 ||
                            preset.compareToIgnoreCase("Android MP4 - High Quality") == 0 ||
                            preset.compareToIgnoreCase("Android H264 - Low Quality") == 0 ||
                            preset.compareToIgnoreCase("Android H264 - Medium Quality") == 0 ||
                            preset.compareToIgnoreCase("Android H264 - High Quality") == 0 ||
                            preset.compareToIgnoreCase("iPad") == 0 ||
                            preset.compareToIgnoreCase("iPod") == 0 ||
                            preset.compareToIgnoreCase("Mp4") == 0 ||
                            preset.compareToIgnoreCase("Ps3") == 0 ||
                            preset.compareToIgnoreCase("Ps4") == 0) {
                        extension = ".mp4";
                    } else if (preset.compareToIgnoreCase("OggTheora") == 0) {
                        extension = ".ogg";
                    } else if (preset.compareToIgnoreCase("3G2") == 0) {
                        extension = ".3g2";
                    } else if (preset.compareToIgnoreCase("Asf") == 0) {
                        extension = ".asf";
                    } else if (preset.compareToIgnoreCase("Audio Only") == 0) {
                        // For Audio Only the extension is the audio codec string itself. For
                        // example, "mp3" gives ".mp3", while any codec containing "COPY" is
                        // written as ".aac".
                        extension = ConversionJob.this.settings.audioCodec.contains("COPY") ? ".aac" : "." + ConversionJob.this.settings.audioCodec;
                    } else if (preset.compareToIgnoreCase("Avi") == 0) {
                        extension = ".avi";
                    } else if (preset.compareToIgnoreCase("DVD (NTSC format)") == 0 ||
                            preset.compareToIgnoreCase("DVD (PAL format)") == 0) {
                        extension = ".vob";
                    } else if (preset.compareToIgnoreCase("Flv") == 0) {
                        extension = ".flv";
                    } else if (preset.compareToIgnoreCase("Mpeg1") == 0 ||
                            preset.compareToIgnoreCase("Mpeg2") == 0) {
                        extension = ".mpg";
                    } else if (preset.compareToIgnoreCase("Wmv") == 0) {
                        extension = ".wmv";
                    } else {
                        extension = "";
                    }
                    
                    // A unique name in the output directory, so an existing file with the same
                    // base name is not overwritten. It is stored in the field because the
                    // finishing step and callers need it.
                    ConversionJob.this.outputPath = FileUtils.uniqueFileName(outputDir, baseName, extension);
                    // Escape characters that stay special inside double quotes
                    String quotedOutput = ConversionJob.this.outputPath == null ? null : ConversionJob.this.outputPath.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
                    // The argument string begins with the seek text, which starts with a space, so
                    // it joins the executable path directly. The escaped output path is quoted,
                    // and the newline submits the line to the shell.
                    String finalCommand = "/data/data/com.dralatro.fastvideomp3converter/files/ffmpeg" + command + "\"" + quotedOutput + "\"\n";
                    
                    ConversionJob.this.ffmpegStream.write(finalCommand.getBytes("UTF-8"));
                    // "exit" ends the shell once ffmpeg returns, so stderr reaches end of stream
                    // and the progress loop below finishes.
                    ConversionJob.this.ffmpegStream.write("exit\n".getBytes("UTF-8"));
                    ConversionJob.this.ffmpegStream.flush();
                    
                    // ffmpeg writes its progress lines to stderr, so that stream drives the
                    // progress tracking; stdout is never read.
                    BufferedReader errorReader = new BufferedReader(new InputStreamReader(ConversionJob.this.process.getErrorStream()));
                    // The first line is only logged. Each pass then reads the next line before
                    // parsing it. Lines without a "time=" field, and the null at end of stream,
                    // make the parsing throw; the catch swallows this and the loop goes on to the
                    // while test.
                    String line = errorReader.readLine();
                    while (line != null) {
                        Log.d(ConversionJob.this.logTag, line);
                        line = errorReader.readLine();
                        try {
                            // From a progress line containing " time=00:01:23.45", the text
                            // between " time=" and "." is "00:01:23". It is stored both as whole
                            // seconds and as raw text.
                            ConversionJob.this.timeSec = FileUtils.parseDurationSec(FileUtils.substringBetween(line, " time=", "."));
                            ConversionJob.this.currentTime = FileUtils.substringBetween(line, " time=", ".");
                            if (ConversionJob.this.currentTime.length() > 0) {
                                // Elapsed time is divided by the selected range in float
                                // arithmetic, so the result is not truncated to 0 mid-run. For
                                // example, 45 s encoded out of a 30..120 range gives 45 / 90 * 100
                                // = 50. If endSec equals startSec, the float division gives
                                // Infinity, which casts to Integer.MAX_VALUE and is clamped to
                                // 100, or NaN, which casts to 0.
                                long elapsedSec = FileUtils.parseDurationMs(ConversionJob.this.currentTime) / 1000;
                                ConversionJob.this.progress = (int) ((float) elapsedSec / (ConversionJob.this.settings.endSec - ConversionJob.this.settings.startSec) * 100.0f);
                                if (ConversionJob.this.progress > 100) {
                                    ConversionJob.this.progress = 100;
                                }
                                if (ConversionJob.this.progress < 0) {
                                    ConversionJob.this.progress = 0;
                                }
                            }
                            // ffmpeg's final "muxing overhead" summary ends the loop early, before
                            // that line is added to conversionLog.
                            if (FileUtils.substringBetween(line, "muxing overhead", "%").length() > 0) {
                                break;
                            } else if (line.contains("muxing overhead")) {
                                break;
                            }
                        } catch (Exception e) {
                        }
                        
                        // Only lines that did not end the loop are added to the log, each followed
                        // by "|\n".
                        ConversionJob.this.conversionLog = ConversionJob.this.conversionLog + line + "|\n";
                    }
                    
                    // After a cancel the partial file is deleted and the size stays 0, so a
                    // cancelled job always ends up failed. Otherwise File.length() gives 0 for a
                    // missing file as well as for an empty one.
                    File outputFile = new File(ConversionJob.this.outputPath);
                    long outputSize = 0;
                    if (ConversionJob.this.cancelled) {
                        outputFile.delete();
                    } else {
                        outputSize = outputFile.length();
                    }
                    
                    // Success is decided only by a non-empty output file, not by ffmpeg's exit
                    // status. Progress is forced to 100 so pollers see a completed bar.
                    if (outputSize > 0) {
                        ConversionJob.this.failed = false;
                        ConversionJob.this.done = true;
                        ConversionJob.this.running = false;
                        ConversionJob.this.progress = 100;
                    } else {
                        ConversionJob.this.failed = true;
                        ConversionJob.this.done = true;
                        ConversionJob.this.running = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ConversionJob.this.failed = true;
                    ConversionJob.this.done = true;
                    ConversionJob.this.running = false;
                }
            }
        }.start();
    }

}
