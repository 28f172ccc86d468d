/*
 * Reads a resource pack: a small header, then up to eight typed sections stored in slots, and
 * manages loading image bytes when they are needed. load saves the format version in static fields
 * that isVersionAtLeast and mapIndex read. It also sets the static current pack, so sprites being
 * read can look up slots already filled, and clears it before returning. Slot 1 holds
 * ImageResources. loadNode and releaseNode walk a sprite tree to acquire or release its images,
 * and loadNode fetches all missing bytes in one batch. A .pakx file first loads its images from
 * separate files in a screen-size directory.
 */
package com.tencent.qqgame.anim;

import com.tencent.qqgame.util.PackedIntReader;
import com.tencent.qqgame.util.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class PakFile extends SpriteGroup
{
    /**
     * These version fields are shared by all packs and overwritten by every load.
     */
    public static byte formatVersion = 1;
    public static byte formatRevision = 0;

    public static final String[] typeNames = {
            "String", "int", "short", "byte", "boolean",
            "Value", "Enum", "Sprite", "Path", "File",
            "Clip", "Frame", "Action", "Scene", "Table"
    };
    private static PakFile current = null;
    /**
     * Slot indexes as filled by readFrom: 0 TableSprite, 1 ImageResource, 2 ImageSprite, 3
     * LayoutSprite, 4 AnimSprite, 5 MovingClip, 6 Group, 7 Trajectory.
     */
    private final Vector[] slots = new Vector[8];
    private byte mode = 1;
    private byte subMode = 0;
    private String name = "";
    private byte tag;
    private String path;

    public PakFile()
    {
        for (int i = 0; i < slots.length; i++)
            slots[i] = new Vector();
    }

    public static PakFile load(String filename)
    {
        InputStream in = ResourceLoader.openStream(filename);
        DataInputStream data = new DataInputStream(in);

        try
        {
            // The leading int is read and not used.
            int dummy = data.readInt();
            formatVersion = data.readByte();
            formatRevision = data.readByte();

            // current must be set before reading so that nested readFrom calls can reach it
            // through getCurrent.
            current = new PakFile();
            current.path = filename;
            if (filename.endsWith(".pakx"))
            {
                if (filename.indexOf(".") != -1)
                {
                    // For example, "a/b.pakx" becomes "a/b", which is then passed to
                    // getScreenSizePath.
                    filename = filename.substring(0, filename.lastIndexOf("."));
                }
                String rootDir = ResourceLoader.getScreenSizePath(filename);
                current.loadImages(rootDir);
                // Revision 1 is passed whatever the header held; the header values live in
                // formatVersion and formatRevision.
                current.readFrom(data, 1);
            } else if (filename.endsWith(".pak"))
                current.readFrom(data, 1);

        } catch (Exception e)
        {
        } finally
        {
            try
            {
                in.close();
                data.close();
            } catch (Exception e)
            {
            }
        }

        PakFile m = current;
        // Clearing current means getCurrent is null outside a load.
        current = null;
        return m;
    }

    public static Object readArray(DataInputStream data, int size, int type)
            throws IOException
    {
        // A size of zero or less reads an unsigned short length prefix, so a caller cannot ask for
        // an empty array directly; a prefix of 0 gives one.
        if (size <= 0) size = data.readUnsignedShort();

        Object array = null;

        if (size < 0) return null;
        // Types: 0 strings, 1 ints, 2 shorts, 3 bytes, 5 packed ints; any other type yields null.
        switch (type)
        {
            case 0:
                String[] a = new String[size];
                for (int i = 0; i < a.length; i++)
                    a[i] = data.readUTF();
                array = a;
                break;
            case 1:
                int[] ia = new int[size];
                for (int i = 0; i < ia.length; i++)
                    ia[i] = data.readInt();
                array = ia;
                break;
            case 2:
                short[] da = new short[size];
                for (int i = 0; i < da.length; i++)
                    da[i] = data.readShort();
                array = da;
                break;
            case 3:
                // 65535 marks a length stored as a following int
                int readLen = size;
                if (size == 65535)
                    readLen = data.readInt();
                byte[] ba = new byte[readLen];
                array = ba;
                data.readFully(ba);
                break;
            case 5:
                int[] va = new int[size];
                for (int i = 0; i < va.length; i++)
                    va[i] = PackedIntReader.readPackedInt(data);
                array = va;
                break;
            default:
                break;

        }


        return array;
    }

    /**
     * Recurses through Groups, tile lists and child arrays down to ImageSprites. When discarding,
     * it releases each image it reaches. Otherwise it acquires each one and records the id of any
     * image whose bytes are missing. Each visit changes the count, so an image used twice is
     * counted twice and must be released twice.
     */
    private void visitResources(SpriteGroup sg, Vector ids, boolean discard)
    {
        if (sg instanceof ImageSprite)
        {
            ImageFrame img = ((ImageSprite) sg).getImage();
            if (img != null)
            {
                ImageResource ir = img.getImage();
                if (ir != null)
                    if (discard)
                        ir.release();
                    else
                    {
                        ir.acquire();
                        if (!ir.isLoaded())
                        {
                            // Ids are kept as strings so that indexOf, which compares with equals,
                            // drops duplicates.
                            String id = "" + ir.getIndex();
                            if (ids.indexOf(id) == -1)
                                ids.addElement(id);
                        }
                    }
            }
        } else if (sg instanceof Group)
        {
            Vector tl = ((Group) sg).getChildren();
            for (int i = 0; i < tl.size(); i++)
                visitResources((SpriteGroup) tl.elementAt(i), ids, discard);
        } else if (sg instanceof TiledSprite)
        {
            Vector tl = ((TiledSprite) sg).getTiles();
            for (int i = 0; i < tl.size(); i++)
            {
                Object o = tl.elementAt(i);
                if (o == null || !(o instanceof SpriteGroup))
                {
                    // Tiles that are not sprites, such as nulls, are skipped.
                    continue;
                }
                visitResources((SpriteGroup) o, ids, discard);

            }
        } else
        {
            if (sg.sprites != null)
            {
                for (int i = 0, l = sg.sprites.length; i < l; i++)
                    visitResources(sg.getSprite(i), ids, discard);
            }
        }
    }

    private void loadData(SpriteGroup[] sg, boolean unloadAfterLoaded)
    {
        Vector ids = new Vector();
        for (int i = 0; i < sg.length; i++)
            visitResources(sg[i], ids, false);
        int[] ai = new int[ids.size()];
        for (int i = 0; i < ai.length; i++)
        {
            String id = (String) ids.elementAt(i);
            ai[i] = Integer.parseInt(id);
        }
        if (ai != null && ai.length > 0)
        {
            // The returned arrays must line up with ai; each id is also the image's position in
            // slot 1, because readFrom numbers ImageResources by their position.
            byte[][] ra = ResourceLoader.loadByteArrays(ai, path, 1);
            for (int i = 0; i < ai.length; i++)
            {
                ImageResource ir = (ImageResource) slots[1].elementAt(ai[i]);
                // The flag becomes the image's keepData, so true keeps the bytes after decoding.
                ir.setData(ra[i], unloadAfterLoaded);
            }
        }
    }

    public static PakFile getCurrent()
    {
        return current;
    }

    public static boolean isVersionAtLeast(int v, int r)
    {
        // Worked example: at version 3 revision 2, asking for (3,3) gives false, while asking for
        // (3,2) or (2,9) gives true; version 4 passes (3,3) at any revision.
        return (formatVersion >= v) && !(formatVersion == v && formatRevision < r);
    }

    public byte getTag()
    {
        return tag;
    }

    /**
     * Sections are read in order, so a later slot may look up an earlier one; each sprite's
     * parentIndex and slotIndex are its position in its slot.
     */
    public void readFrom(DataInputStream data, int revision)
            throws IOException, IllegalAccessException, InstantiationException
    {
        super.readFrom(data, revision);
        mode = data.readByte();
        subMode = data.readByte();
        name = data.readUTF();
        tag = data.readByte();

        // Read as a signed byte and capped at 8: a negative count reads no sections, and any
        // sections past eight are left unread.
        int tc = (int) data.readByte();
        tc = Math.min(tc, slots.length);
        for (int i = 0; i < tc; i++)
        {
            // A signed short, so a negative count adds nothing to the slot.
            int count = (int) data.readShort();
            Vector v = slots[mapIndex(i)];
            for (int j = 0; j < count; j++)
            {
                SpriteGroup sprite = null;
                switch (mapIndex(i))
                {
                    case 0:
                        sprite = new TableSprite();
                        break;

                    case 1:
                        sprite = new ImageResource(j);
                        break;

                    case 2:
                        sprite = new ImageSprite();
                        break;

                    case 3:
                        sprite = new LayoutSprite();
                        break;

                    case 4:
                        sprite = new AnimSprite();
                        break;

                    case 5:
                        sprite = new MovingClip();
                        break;

                    case 6:
                        sprite = new Group();
                        break;

                    case 7:
                        sprite = new Trajectory();
                        break;
                }
                if (sprite != null)
                {
                    sprite.parentIndex = j;
                    sprite.slotIndex = j;
                    sprite.readFrom(data, revision);
                    v.addElement(sprite);
                }
            }
        }
    }

    public void releaseAll(SpriteGroup[] sgs)
    {
        // ids may be null here because the discard branch never touches them.
        for (int i = 0; i < sgs.length; i++)
            visitResources(sgs[i], null, true);
    }

    public void loadNode(SpriteGroup sg)
    {
        // Adds one reference to each image under sg and fetches any bytes still missing;
        // releaseNode undoes the references.
        loadData(new SpriteGroup[]{sg}, true);
    }

    public void loadImages(String path)
    {
        Vector v = slots[1];

        if (path != null)
        {

            // Files are numbered from 0 upward and read until one is missing or fails, so a gap in
            // the numbering ends the run; each image's position in slot 1 matches its number.
            for (int i = 0; ; i++)
            {
                ImageResource ir;
                ir = new ImageResource(i);
                InputStream in = null;
                try
                {
                    // read whole, so available() and read() give the full image
                    in = ResourceLoader.openStream(path + "/ID_" + i + "_" + ".dat");
                    if (in == null) break;
                    int len = in.available();
                    byte[] data = new byte[len];
                    in.read(data, 0, len);
                    in.close();
                    // These bytes are kept after decoding, so the image can be decoded again after
                    // a release.
                    ir.setData(data, true);
                    v.add(ir);
                } catch (Exception e)
                {
                    break;
                } finally
                {
                    try
                    {
                        if (in != null)
                            in.close();
                    } catch (Exception e)
                    {
                    }
                }

            }
        }
    }

    public void releaseNode(SpriteGroup sg)
    {
        releaseAll(new SpriteGroup[]{sg});
    }

    // files older than 3.3 store the slots in a shifted order
    public int mapIndex(int x)
    {
        // Worked example for older files: section 0 goes to slot 1, section 5 to slot 6, section 6
        // to slot 0, and section 7 stays at 7.
        if (!isVersionAtLeast(3, 3))
        {
            switch (x)
            {
                case 7:
                    break;

                case 6:
                    x = 0;
                    break;

                case 5:
                    x = 6;
                    break;

                case 4:
                    x = 5;
                    break;

                case 3:
                    x = 4;
                    break;

                case 2:
                    x = 3;
                    break;

                case 1:
                    x = 2;
                    break;

                case 0:
                    x = 1;
                    break;
            }
        }
        return x;
    }

    public String getPath()
    {
        return path;
    }

    public Object get(int slot, int index)
    {
        // An out-of-range index gives null, but slot must be between 0 and 7.
        if (index < 0 || index >= slots[slot].size()) return null;
        return slots[slot].elementAt(index);
    }

    /**
     * Frees every image's bytes and bitmap whatever its reference count is.
     */
    public void releaseImages()
    {
        Vector v = slots[1];
        for (int i = 0; i < v.size(); i++)
        {
            Object o = v.get(i);
            if (o != null)
                ((ImageResource) o).discard();
        }
    }
}
