/*
 * Runs the bundled ffmpeg binary on one input file through a shell, collects what it prints on the
 * error stream and scrapes media details out of that text into fields. retrieveVideoInfo clears
 * most fields, writes the command and an exit to a spawned sh, reads the error stream to its end,
 * then cuts out text between marker strings with FileUtils.substringBetween. videoInfo and
 * audioInfo are rebuilt into short display strings; duration is exposed through its getter. Any
 * exception is printed and swallowed, so fields keep whatever they held when it was thrown.
 */
package com.dralatro.fastvideomp3converter;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class videoGetInfo extends Activity {

    private final String logTag = "videoGetInfo";

    public String videoInfo;
    public String audioInfo;

    private DataOutputStream shellWriter;
    private String creationTime;
    private String duration;
    private String inputFormat;
    private String videoCodec;
    private String audioCodec;
    private String videoBitrate;
    private String sampleRate;
    private String channels;
    private String audioBitrate;
    private String overallBitrate;
    private String pixelFormat;

    private String output = "";

    private String rotation;
    private String displayMatrixRotation;

    /**
     * Null until retrieveVideoInfo has run; afterwards it is the trimmed text between "Duration:"
     * and the next dot, so "Duration: 00:03:25.47," gives "00:03:25", or empty when the marker is
     * absent.
     */
    public final String getDuration() {
        return duration;
    }

    public final void retrieveVideoInfo(String userPath) {

        String inputFile = userPath;
        try {
            // Clearing first stops a file whose output lacks a marker from keeping the previous
            // file's value; videoInfo, audioInfo and the two rotation fields are instead
            // reassigned whenever output is non-empty.
            output = "";
            inputFormat = "";
            creationTime = "";
            duration = "";
            videoCodec = "";
            audioCodec = "";
            pixelFormat = "";
            overallBitrate = "";
            videoBitrate = "";
            sampleRate = "";
            channels = "";
            audioBitrate = "";

            // Quote the path so the shell takes every character in it literally.
            inputFile = "'" + inputFile.replace("'", "'\\''") + "'";

            // With only -i and no output file, ffmpeg prints the stream details on stderr, which
            // is what the loop below reads.
            String command = "/data/data/com.dralatro.fastvideomp3converter/files/ffmpeg -i " + inputFile;

            Process shellProcess = Runtime.getRuntime().exec("sh");
            shellWriter = new DataOutputStream(shellProcess.getOutputStream());
            // The command goes to the shell's stdin rather than straight to exec so that sh parses
            // the quoted path.
            shellWriter.write((command + "\n").getBytes("UTF-8"));

            //close the shell once ffmpeg returns
            shellWriter.write("exit\n".getBytes("UTF-8"));

            // Without the flush the buffered commands may never reach sh, and readLine below would
            // wait forever.
            shellWriter.flush();

            BufferedReader bfr = new BufferedReader(new InputStreamReader(shellProcess.getErrorStream()));
            // Each later line is stored with a trailing "|" so the parsing below can use "|" as an
            // end-of-line marker.
            String line = bfr.readLine(); //skip 1st line
            while (line != null) {
                Log.d(logTag, line);
                line = bfr.readLine();
                output += line + "|\n";
            }
            shellProcess.destroy();

            if (output.length() > 0) {
                inputFormat = FileUtils.substringBetween(output, "Input #0, ", ", from");
                videoInfo = FileUtils.substringBetween(output, "Video: ", "|");
                audioInfo = FileUtils.substringBetween(output, "Audio: ", "|");
                creationTime = FileUtils.substringBetween(output, "creation_time   :", "|");
                creationTime = creationTime.trim();
                duration = FileUtils.substringBetween(output, "Duration:", ".");
                duration = duration.trim();
                videoCodec = FileUtils.substringBetween(output, "Video: ", ",");
                audioCodec = FileUtils.substringBetween(output, "Audio: ", ",");
                pixelFormat = FileUtils.substringBetween(output, "p, ", ",");
                overallBitrate = FileUtils.substringBetween(output, "bitrate: ", "|");
                videoBitrate = FileUtils.substringBetween(output, "kb/s, ", ",");
                rotation = FileUtils.substringBetween(output, "rotate          : ", "|").trim();
                displayMatrixRotation = FileUtils.substringBetween(output, "displaymatrix: rotation of ", ".").trim();

                videoInfo = videoInfo.replace("(default)", "");

                // The split is taken once from the original text, so reassigning videoInfo inside
                // the loop is safe. For "h264 (High), yuv420p, 1920x1080, 25 fps, 25 tbr" the
                // result is "H264 , yuv420p, 1920x1080, 25 fps": the first item is cut at "(" and
                // uppercased, items keep their leading space, and the tbr item is dropped.
                if (videoInfo.length() > 0) {
                    int cnt = 0;
                    for( String item : videoInfo.split(",")) {
                        System.out.println("item = " + item);
                        if (cnt == 0) { //videoCodec without profile
                            if (item.indexOf("(") > 0) {
                                videoInfo = item.substring(0, item.indexOf("(")).toUpperCase();
                            } else {
                                videoInfo = item.toUpperCase();
                            }
                            if (videoInfo.length() == 0) {
                                videoInfo = item;
                            }
                        } else { //other info
                            if (item.contains("tbr") || item.contains("tbc") || item.contains("tbn") || item.contains("SAR") || item.contains("DAR")) {
                                videoInfo += ""; // Things we don't want to show up in the info dialog
                            } else {
                                videoInfo += "," + item; // Other things
                            }
                        }
                        ++cnt;
                    }
                }
                // Both rotation values are trimmed text, so an absent marker leaves them empty and
                // adds nothing.
                if (rotation.length() > 0) {
                    videoInfo += ", Rotation: " + rotation + "°";
                }
                if (displayMatrixRotation.length() > 0) {
                    videoInfo += ", DisplayMatrix: " + displayMatrixRotation + "°";
                }

                // Fallback when no "Audio: " marker was found: the rest of the line after "Stream
                // #0:1" gets a "|" appended so the inner search has an end marker.
                if (audioInfo.length() == 0) {
                    audioInfo = FileUtils.substringBetween(output, "Stream #0:1", "|");
                    if (audioInfo.length() == 0) {
                        audioInfo = FileUtils.substringBetween(output, "Stream #0:1", "|");
                    }
                    audioInfo += "|";
                    audioInfo = FileUtils.substringBetween(audioInfo, "Audio: ", "|");
                }

                audioInfo = audioInfo.replace("(default)", "");

                // Same reduction as for video, except no items are filtered out.
                if (audioInfo.length() > 0) {
                    int cnt = 0;
                    for( String item : audioInfo.split(",")) {
                        System.out.println("item = " + item);
                        if (cnt == 0) {	//audioCodec without profile
                            if (item.indexOf("(") > 0) {
                                audioInfo = item.substring(0, item.indexOf("(")).toUpperCase();
                            } else {
                                audioInfo = item.toUpperCase();
                            }
                            if (audioInfo.length() == 0) {
                                audioInfo = item;
                            }
                        } else {	//other info
                            audioInfo += "," + item;
                        }
                        ++cnt;
                    }
                }

                // For audioInfo "AAC , 44100 Hz, stereo, fltp, 128 kb/s" the markers bound "
                // 44100" (leading space kept), "stereo" and "128".
                sampleRate = FileUtils.substringBetween(audioInfo, ",", " Hz"); //needs space
                channels = FileUtils.substringBetween(audioInfo, "Hz, ", ",");
                // The bitrate follows the sample format, so the formats s16, fltp and s16p are
                // tried in turn; "kb/s" is appended, without a space, only when one matched.
                audioBitrate = FileUtils.substringBetween(audioInfo, "s16, ", " kb/s"); //need space
                if (audioBitrate.length() == 0) {
                    audioBitrate = FileUtils.substringBetween(audioInfo, "fltp, ", " kb/s"); //need space
                }
                if (audioBitrate.length() == 0) {
                    audioBitrate = FileUtils.substringBetween(audioInfo, "s16p, ", " kb/s"); //need space
                }
                if (audioBitrate.length() > 0) {
                    audioBitrate += "kb/s";
                }

            }

            Log.d(logTag, output);
            Log.d(logTag, "retrieveVideoInfo Finished");
        } catch (Exception e) {
            // Failures, including a null userPath, end here; the caller gets no signal beyond the
            // printed stack trace.
            e.printStackTrace();
        }
    }
}
