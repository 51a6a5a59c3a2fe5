/*
 * Reads the install channel from the app's own APK when the FastKV store named CHANNEL holds no
 * c_agent yet, and reuses the saved values after that. read queues the work on the thread pool.
 * doNext opens the APK and calls rightWay, which finds the end record, follows its directory
 * offset through readDirectoryOffset into processV2 and getBlocks, and may also take a ZIP comment
 * payload. These steps pass results through the static offsetDirectory and comment fields. doNext
 * parses the comment as JSON, and its agent, from, app and time fields fill U2SDKService.
 */
package com.u2.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.u2.sdk.util.Logger;
import com.u2.sdk.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import third.fastkv.FastKV;

/**
 * Apk渠道读取工具
 */
public enum U2ChannelTool {
    ;

    private static final byte[] EOD_SIGNATURE = new byte[]{0x50, 0x4b, 0x05, 0x06};
    private static final byte[] COD_SIGNATURE = new byte[]{0x50, 0x4b, 0x01, 0x02};
    private static final byte[] ID = new byte[]{(byte) 0xff, (byte) 0x55, (byte) 0x11, (byte) 0x88};
    /**
     * Start of the central directory, set by readDirectoryOffset only after the signature check
     * passes; processV2 and getBlocks use it as the end of the signing block.
     */
    private static long offsetDirectory;
    private static final String magic = "APK Sig Block 42";
    /**
     * Shared result of the parsing steps; each step that finds a value overwrites it, so the last
     * source read wins.
     */
    private static String comment = "";
    private static final String DEFAULT_CHANNEL = "cps001";

    private static boolean checkCOD(FileChannel file, long offset) throws IOException {
        file.position(offset);
        ByteBuffer read = ByteBuffer.allocate(4);
        file.read(read);
        return Arrays.equals(read.array(), COD_SIGNATURE);
    }

    private static boolean checkEOD(FileChannel file, long offset) throws IOException {
        file.position(offset);
        ByteBuffer read = ByteBuffer.allocate(4);
        file.read(read);
        return Arrays.equals(read.array(), EOD_SIGNATURE);
    }

    /**
     * Returns null when no comment was found, the comment isn't valid JSON, or the file can't be
     * read; the caller then keeps its defaults.
     */
    private static JSONObject doNext(File file) {
        long size = file.length();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            rightWay(raf.getChannel(), size);
            if (null == comment || comment.isEmpty()) {
                return null;
            }
            return new JSONObject(comment);
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    private static void getBlocks(FileChannel file, long pos) throws IOException {
        // Pairs stop 24 bytes before the central directory, where the block's trailing 8-byte size
        // and 16-byte magic sit.
        final long MIN_SIZE = 4 + 16 + 4;
        long startPos = pos;
        long endPos = offsetDirectory;
        while (startPos < (endPos - MIN_SIZE)) {
            file.position(startPos);
            ByteBuffer read = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            // Each pair is an 8-byte little-endian length, then a 4-byte id, then length - 4 value
            // bytes; the id read continues from where the length read stopped.
            file.read(read);
            long size = read.getLong(0);
            read = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            file.read(read);
            // Steps over the whole pair, e.g. a length of 100 at position 1000 puts the next pair
            // at 1108; a later matching id overwrites an earlier one.
            startPos += (8 + size);
            if (Arrays.equals(read.array(), ID)) {
                read = ByteBuffer.allocate((int) (size - 4));
                file.read(read);
                comment = new String(read.array(), StandardCharsets.UTF_8);
            }
        }
    }

    private static void processV2(FileChannel file) throws IOException {
        // The 16-byte magic ends right at the central directory, and the 8-byte block size sits
        // just before it, at offsetDirectory - 24.
        file.position(offsetDirectory - magic.length());
        ByteBuffer read = ByteBuffer.allocate(magic.length());
        file.read(read);
        String blockMagic = new String(read.array(), StandardCharsets.UTF_8);
        if (blockMagic.equals(magic)) {
            file.position(offsetDirectory - 24);
            read = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            file.read(read);
            long size = read.getLong(0);
            // The same size is repeated at the block's start, offsetDirectory - 8 - size, and both
            // copies must agree; pairs then begin right after that leading copy, at
            // offsetDirectory - size.
            file.position(offsetDirectory - 8 - size);
            read.clear();
            file.read(read);
            if (size == read.getLong(0)) {
                getBlocks(file, offsetDirectory - size);
            }
        }
    }

    /**
     * The work runs later on the thread pool, so U2SDKService fields may still hold old values
     * just after this returns.
     */
    public static synchronized void read(Context context) {
        Runnable runnable = () -> {
            FastKV.Builder builder = new FastKV.Builder(context, "CHANNEL");
            FastKV fastKV = builder.build();
            if (fastKV.contains("c_agent")) {
                U2SDKService.channel = fastKV.getString("c_agent", DEFAULT_CHANNEL);
                // agentId keeps any value set earlier and falls back to the channel only when it
                // is empty.
                if (null == U2SDKService.agentId || U2SDKService.agentId.isEmpty()) {
                    U2SDKService.agentId = U2SDKService.channel;
                }
                Logger.msg("fast kv c_agent : " + U2SDKService.channel);
                U2SDKService.cfrom = fastKV.getString("c_from", "raw");
                Logger.msg("fast kv c_from : " + U2SDKService.cfrom);
                U2SDKService.capp = fastKV.getInt("c_app", 0);
                Logger.msg("fast kv c_app : " + U2SDKService.capp);
                U2SDKService.ctime = fastKV.getLong("c_time", 0);
                Logger.msg("fast kv c_time : " + U2SDKService.ctime);
            } else {
                String root = context.getApplicationInfo().sourceDir;
                File file = new File(root);
                String agent = DEFAULT_CHANNEL;
                String from = "raw";
                long time = 0;
                int app = 0;
                try {
                    JSONObject jsonObject = doNext(file);
                    if (null != jsonObject) {
                        time = jsonObject.optLong("time", 0L);
                        from = jsonObject.optString("from", "raw");
                        app = jsonObject.optInt("app", 0);
                        agent = jsonObject.optString("agent", "cps001");
                    }
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(agent)) {
                    U2SDKService.channel = DEFAULT_CHANNEL;
                    fastKV.putString("c_agent", DEFAULT_CHANNEL);
                } else {
                    fastKV.putString("c_agent", agent);
                    U2SDKService.channel = agent;
                }
                if (null == U2SDKService.agentId || U2SDKService.agentId.isEmpty()) {
                    U2SDKService.agentId = U2SDKService.channel;
                }
                if (TextUtils.isEmpty(from)) {
                    from = "raw";
                    fastKV.putString("c_from", "raw");
                    U2SDKService.cfrom = from;
                } else {
                    fastKV.putString("c_from", from);
                    U2SDKService.cfrom = from;
                }
                // app and time are stored even when zero, so the next launch takes the stored
                // branch with the same values.
                U2SDKService.capp = app;
                fastKV.putInt("c_app", U2SDKService.capp);
                U2SDKService.ctime = time;
                fastKV.putLong("c_time", U2SDKService.ctime);

                Logger.msg("apk c_agent : " + U2SDKService.channel);
                Logger.msg("apk c_from : " + U2SDKService.cfrom);
                Logger.msg("apk c_app : " + U2SDKService.capp);
                Logger.msg("apk c_time : " + U2SDKService.ctime);
            }
        };
        ThreadPoolManager.getInstance().addTask(runnable);
    }

    /**
     * Reads the 4-byte little-endian directory offset, and goes on only if that offset holds the
     * central directory signature. getInt is signed, so offsets past 2 GiB turn negative.
     */
    private static void readDirectoryOffset(FileChannel file, long offset) throws IOException {
        file.position(offset);
        ByteBuffer read = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        file.read(read);
        long directoryOffset = read.getInt(0);
        if (checkCOD(file, directoryOffset)) {
            offsetDirectory = directoryOffset;
            processV2(file);
        }
    }

    private static void rightWay(FileChannel file, long size) throws IOException {
        // The last 2 bytes are read as a signed little-endian count, s1. If it is 0 and the end
        // record sits at size - 22, there is no comment and the directory offset lies 16 bytes
        // into that record.
        file.position(size - 2);
        ByteBuffer read = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        file.read(read);
        short s1 = read.getShort(0);
        if (0 == s1 && checkEOD(file, size - 22)) {
            readDirectoryOffset(file, size - 6);
        } else {
            file.position(size - (4L + s1));
            read = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
            file.read(read);
            short s2 = read.getShort(0);
            // Here the ZIP comment is s2 = s1 + 2 bytes: s1 bytes of payload, then the 2-byte s1
            // itself. For s1 = 40, the length field at size - 44 must hold 42, the end record
            // starts at size - 64 and its directory offset is at size - 48.
            if (s1 == (s2 - 2) && checkEOD(file, size - (24L + s1))) {
                readDirectoryOffset(file, size - (8L + s1));
                // Reads only the s1 payload bytes from size - s2, leaving out the trailing count;
                // this replaces any comment taken from the signing block.
                read = ByteBuffer.allocate(s1);
                file.position(size - s2);
                file.read(read);
                comment = new String(read.array(), StandardCharsets.UTF_8);
            } else {
                wrongWay(file, size);
            }
        }
    }

    /**
     * Fallback: scans backward one byte at a time from size - 23 for the end record signature.
     */
    private static void wrongWay(FileChannel file, long size) throws IOException {
        long offset = size - 22 - 1;
        while (true) {
            if (checkEOD(file, offset)) {
                break;
            } else {
                offset -= 1;
            }
        }
        readDirectoryOffset(file, offset + 16);
        // The comment length: with the record at size - 62 it is 40.
        int commentLength = (int) (size - (offset + 22));

        ByteBuffer lenBuffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        file.position((size - commentLength) - 2);
        file.read(lenBuffer);

        // The 2 bytes just before the comment are the record's own length field; the comment is
        // kept only when that field equals the distance to the end of the file.
        if (commentLength == lenBuffer.getShort(0)) {
            ByteBuffer commentBuffer = ByteBuffer.allocate(commentLength);
            file.position(size - commentLength);
            file.read(commentBuffer);
            comment = new String(commentBuffer.array(), StandardCharsets.UTF_8);
        }
    }
}
