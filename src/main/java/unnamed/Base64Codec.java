package unnamed;

public final class Base64Codec extends org.bouncycastle.util.encoders.Base64Encoder {
}
