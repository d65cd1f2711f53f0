/*
 * Decrypts packet payloads and encodes packet headers, using the process-wide security box from
 * SecurityBoxHolder. On receive, decryptPacket uses RSA, while decryptPacketWithKey uses the
 * payload cipher with an optional key. Both read all remaining bytes, close the incoming buffer
 * and wrap the plaintext in a new buffer. On send, the caller first encrypts with encryptPayload
 * or encryptWithRsa. It then passes the ciphertext length to encodePacketHeader, which stores that
 * length in the header and builds the flag byte and length prefix.
 */
package com.alibaba.cpush.codec.security;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cpush.codec.Packet;
import com.alibaba.cpush.codec.PacketHeader;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * <pre>
 *
 * 数据包加密解密，包括数据包内容的加解密和数据包头的编码。
 *
 * </pre>
 */
public final class PacketSecurity {

    /**
     * <pre>
     *
     * 通过数据包头解密数据包内容，未加密的数据包返回空内容。
     *
     * </pre>
     * @param packetHeader 数据包头
     * @param payload 数据包内容
     */
    private static DynamicByteBuffer decryptPacketInternal(PacketHeader packetHeader, DynamicByteBuffer payload, String key, boolean rsa) throws InvalidDataPacket {
        DynamicByteBuffer decryptedPayload;

        if (packetHeader.encrypted) {

            // Only a shortfall against remainLength is rejected. Extra trailing bytes pass, and
            // they are decrypted along with the rest.
            if (payload.remaining() < packetHeader.remainLength) {
                throw new InvalidDataPacket("incomplete_packet");
            }

            // Copies everything from the current position onward, so the buffer must already be
            // positioned past the header.
            byte[] encryptedData = new byte[payload.remaining()];
            payload.get(encryptedData);

            byte[] decodedData = null;
            if (rsa) {
                decodedData = SecurityBoxHolder.getSecurityBox().decryptWithRSA(encryptedData);
            } else {
                // A null key selects the box's keyless decryptPayload overload.
                if (key != null) {
                    decodedData = SecurityBoxHolder.getSecurityBox().decryptPayload(encryptedData, key);
                } else {
                    decodedData = SecurityBoxHolder.getSecurityBox().decryptPayload(encryptedData);
                }
            }

            // The caller's buffer is closed only on this encrypted path; the unencrypted branch
            // leaves it open.
            payload.close();

            decryptedPayload = new DynamicByteBuffer(decodedData);

        } else {

            decryptedPayload = DynamicByteBuffer.allocate(0);

        }

        return decryptedPayload;


    }

    public static DynamicByteBuffer decryptPacket(PacketHeader packetHeader, DynamicByteBuffer payload) throws InvalidDataPacket {
        return decryptPacketInternal(packetHeader, payload, null, true);
    }
    public static DynamicByteBuffer decryptPacketWithKey(PacketHeader packetHeader, DynamicByteBuffer payload, String key) throws InvalidDataPacket {
        return decryptPacketInternal(packetHeader, payload, key, false);
    }

    /**
     * <pre>
     * 编码数据包的数据头，并记录加密后的内容长度
     * </pre>
     * @param packet
     * @param encryptedPayloadLength
     */
    public static byte[] encodePacketHeader(Packet packet, int encryptedPayloadLength) {
        PacketHeader header = packet.getHeader();
        // Side effect: the packet's own header object is updated with the ciphertext length.
        header.remainLength = encryptedPayloadLength;

        // Flag byte layout: bit 0 is encrypted, bit 1 is qos == 1, bit 2 is needAck, and bits 3 to
        // 7 hold the command. For example, an encrypted packet with qos 1, no ack and command 2
        // gives 0x1 | 0x2 | 0x10 = 0x13.
        byte packetFlags = (byte) 0;

        if (header.encrypted) {
            // 是否加密后的数据
            packetFlags = (byte) (packetFlags | (byte) 0x1);
        }
        if (header.qos == 1) {
            packetFlags = (byte) (packetFlags | (byte) 0x2);
        }
        if (header.needAck) {
            packetFlags = (byte) (packetFlags | (byte)0x4);
        }

        // Only the low five bits of command survive the shift and the byte cast, so command 33
        // encodes like command 1.
        packetFlags = (byte)(packetFlags | (byte)(header.command << 3));

        byte[] packetStructure = null;
        // A length of zero or less yields an empty array, so not even the flag byte is emitted.
        if (header.remainLength > 0) {
            // The limit is exclusive: 1048575 is accepted, while 1048576 throws.
            if (header.remainLength < 1048576) {
                byte[] encodeVariableLength = ProtocolUtils.encodeVariableNumber(header.remainLength);
                // The output is the flag byte followed by the variable-length encoding of
                // remainLength.
                packetStructure = new byte[encodeVariableLength.length + 1];
                packetStructure[0] = packetFlags;
                System.arraycopy(encodeVariableLength, 0, packetStructure, 1, encodeVariableLength.length);
            } else {
                throw new IllegalArgumentException("remain length is great than 1 Mb");
            }
        } else {
            packetStructure = new byte[] {};
        }

        return packetStructure;
    }

    public static byte[] encryptPayload(byte[] payload) {
        return encryptPayloadInternal(payload, false);
    }

    private static byte[] encryptPayloadInternal(byte[] payload, boolean rsa) {
        byte[] encryptData = null;
        if (rsa) {
            encryptData = SecurityBoxHolder.getSecurityBox().encryptWithRSA(payload);
        } else {
            encryptData = SecurityBoxHolder.getSecurityBox().encryptPayload(payload);
        }

        return encryptData;
    }
    public static byte[] encryptWithRsa(byte[] payload) {
        return encryptPayloadInternal(payload, true);
    }
}
