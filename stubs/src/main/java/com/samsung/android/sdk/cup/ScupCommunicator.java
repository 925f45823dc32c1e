/*
 * Stand-in for Samsung's Scup packet link to the watch: the kit is served by no registry. A packet
 * is a header (dialog id, widget id, class id: 4-byte ints; function id: one byte) and then the
 * parameters, each a one-byte type tag and its value. send() hands it to the watch (ScupDevice).
 * The packet's length tells where it ends, so the "more parameters follow" flag is not written.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ScupCommunicator {
    public static final int HEADER_SIZE = 13;
    public static final int TYPE_VOID = 0;
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_INT = 3;
    /** An int count, then for each bitmap its id, width and height as ints (0 for none). */
    public static final int TYPE_BITMAP_ARRAY = 9;

    private final ScupDevice mDevice;
    private final ByteArrayOutputStream mPacket = new ByteArrayOutputStream();

    ScupCommunicator(ScupDevice device) {
        mDevice = device;
    }

    public void packCommand(int dialogId, int widgetId, int classId, int funcId) {
        mPacket.reset();
        writeInt(dialogId);
        writeInt(widgetId);
        writeInt(classId);
        mPacket.write(funcId);
    }

    public void packIntParam(int value, boolean hasNext) {
        mPacket.write(TYPE_INT);
        writeInt(value);
    }

    public void packByteParam(byte value, boolean hasNext) {
        mPacket.write(TYPE_BYTE);
        mPacket.write(value);
    }

    public void packVoidParam() {
        mPacket.write(TYPE_VOID);
    }

    public void packBitmapArrayParam(int[] ids, Bitmap[] bitmaps, boolean hasNext) {
        mPacket.write(TYPE_BITMAP_ARRAY);
        writeInt(ids.length);
        for (int i = 0; i < ids.length; i++) {
            writeInt(ids[i]);
            writeInt(bitmaps[i] != null ? bitmaps[i].getWidth() : 0);
            writeInt(bitmaps[i] != null ? bitmaps[i].getHeight() : 0);
        }
    }

    public void send() {
        mDevice.accept(mPacket.toByteArray());
        mPacket.reset();
    }

    public static int unpackDataType(ByteBuffer params, int offset) {
        return params.get(offset);
    }

    public static int unpackIntParam(ByteBuffer params, int offset) {
        return params.getInt(offset);
    }

    public static int unpackByteParam(ByteBuffer params, int offset) {
        return params.get(offset);
    }

    private void writeInt(int value) {
        mPacket.write(ByteBuffer.allocate(4).putInt(value).array(), 0, 4);
    }
}
