// Stand-ins for the protobuf writer pieces the merged classes name: members they call only, nothing is encoded.
package unnamed;

import java.util.LinkedHashMap;

interface InfoFactory {
}

class InfoFactories implements InfoFactory {
    public static final InfoFactories GENERATED = new InfoFactories(0);

    public InfoFactories(int mode) {
    }
}

class CompositeInfoFactory {
    public InfoFactory[] factories;
}

class ProtoChecks {
    public static Object checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}

class OrderedMap extends LinkedHashMap {
    public OrderedMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}

/**
 * Every write is dropped here, where protobuf's CodedOutputStream encodes it to its buffer or
 * stream.
 */
class ProtoOutput {
    public FluxDeviceManager wrapper;

    public void writeTag(int fieldNumber, int wireType) {
    }

    public void writeUInt32NoTag(int value) {
    }

    public void write(byte[] value, int offset, int length) {
    }
}

abstract class ByteSeq {
    public abstract int size();
}

class ByteSeqLiteral extends ByteSeq {
    public byte[] bytes;

    public int offset() {
        return 0;
    }

    @Override
    public int size() {
        return bytes == null ? 0 : bytes.length;
    }
}

class MessageSchema {
    public void writeTo(Object message, FluxDeviceManager writer) {
    }
}

class ProtoMessage {
    public int getSerializedSize(MessageSchema schema) {
        return 0;
    }
}
