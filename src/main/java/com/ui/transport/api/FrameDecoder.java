/*
 * Decodes a byte array into a frame, returning empty when no frame results.
 */
package com.ui.transport.api;

import java.util.Optional;

public interface FrameDecoder {

    Optional<byte[]> decode(byte[] data);
}
