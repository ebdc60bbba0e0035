package androidx.media3.container;

import androidx.media3.common.util.UnstableApi;

import java.util.Arrays;
import java.util.List;

/** An MP4 Box. */
@UnstableApi
public abstract class Mp4Box {

  /** {@link Mp4Box} implementation that is a leaf, i.e. not a container. */
  public static final class LeafBox extends Mp4Box {

  }

  /** {@link Mp4Box} implementation that is a container of other {@link Mp4Box boxes}. */
  public static final class ContainerBox extends Mp4Box {
    public List<LeafBox> leafBoxes;
    public List<ContainerBox> containerBoxes;

    @Override
    public String toString() {
      // Both lists must be non-null, or this throws NullPointerException.
      return typeToString(type)
          + " leaves: "
          + Arrays.toString(leafBoxes.toArray())
          + " containers: "
          + Arrays.toString(containerBoxes.toArray());
    }
  }

  /** The type of the {@link Mp4Box}. */
  public int type;

  /** Returns a string representation of the type of the box. */
  public static String typeToString(int type) {
    // Packs the four bytes most significant first, one char per byte. For example, 0x41424344
    // gives "ABCD". Bytes above 0x7F become single Latin-1 chars.
    char[] charArray = new char[4];
    charArray[0] = (char) ((type >> 24 & 0xFF));
    charArray[1] = (char) ((type >> 16 & 0xFF));
    charArray[2] = (char) ((type >> 8 & 0xFF));
    charArray[3] = (char) ((type >> 0 & 0xFF));
    return new String(charArray);
  }

  @Override
  public String toString() {
    return typeToString(type);
  }
}
