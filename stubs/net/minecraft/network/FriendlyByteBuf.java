// Stand-in (part of the plain host in stubs/): Minecraft's FriendlyByteBuf, a netty buffer with the game's var-int and string forms.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public static int readVarInt(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static void writeVarInt(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
    }

    /** UTF-8 bytes after their var-int length; refuses strings over maxLength characters. */
    public static String readUtf(ByteBuf buffer, int maxLength) {
        int bytes = readVarInt(buffer);
        // Overlong or overrunning strings throw IllegalStateException here, where the game throws
        // netty's DecoderException.
        if (bytes < 0 || bytes > maxLength * 3) throw new IllegalStateException("String of " + bytes + " bytes is too long");
        if (bytes > buffer.readableBytes()) throw new IllegalStateException("String of " + bytes + " bytes overruns the buffer");
        String text = buffer.toString(buffer.readerIndex(), bytes, StandardCharsets.UTF_8);
        buffer.skipBytes(bytes);
        if (text.length() > maxLength) throw new IllegalStateException("String of " + text.length() + " characters is too long");
        return text;
    }

    public static void writeUtf(ByteBuf buffer, String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalStateException("String of " + text.length() + " characters is too long");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }
}
