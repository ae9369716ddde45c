package unnamed;

public final class LobbyLists {
    public byte[][] rounds;

    public byte[][] keys;

    public int tableCount;

    public byte[][] tables;

    public byte[][] masks;

    public byte[][] salts;

    public byte[] nonce, tag, iv, digest;

    public byte[][] seeds;

    public int keyCount;

    public int blockSize;
}
