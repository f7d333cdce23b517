/*
 * A frame decoder that also pushes received byte arrays to the listener set here.
 */
package com.ui.transport.api;

import java.util.function.Consumer;

public interface Transport extends FrameDecoder {

    void setListener(Consumer<byte[]> listener);
}
