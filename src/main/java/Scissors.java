import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This utility class read an image and create tiles of images
 * use in <CODE>javax.microedition.lcdui.*</CODE>
 */
public class Scissors {
    Image resultImg;
    Image[] chunks;
    /**
     * Number of tiles cut so far; 0 until chunk is called.
     */
    int size;
    int resultWidth, resultHeight;

    /**
     * Creates a <CODE>Scissors Object</CODE> from a resource
     *
     * @param path -
     *             The name of the resource
     * @throws java.io.IOException
     */
    public Scissors(String path) throws IOException {
        setResultImg(Image.createImage(path));
    }

    /**
     * Creates a <CODE>Scissors Object</CODE> without an image;
     * set one with setResultImg
     */
    public Scissors() {
    }

    /**
     * Get result <CODE>image</CODE>
     *
     * @return Image
     */
    public Image getResultImg() {
        return resultImg;
    }

    /**
     * Set result <CODE>image</CODE>
     *
     * @param img Image
     */
    public void setResultImg(Image img) {
        resultImg = img;
        chunks=null;
        // Resetting size makes getImage return null until chunk runs again.
        size=0;
    }

    /**
     * Get the number of result <CODE>image</CODE> tiles
     *
     * @return number of <CODE>image</CODE> tiles
     */
    public int size() {
        return size;
    }

    /**
     * Obtais an <CODE>image</CODE> tile at the given index
     *
     * @param index The desired index (in the range [0, size()-1], otherwise null is returned)
     * @return Image
     */
    public Image getImage(int index) {
        if (index >= 0 && index < size)
            return chunks[index];
        return null;
    }

    /**
     * Cuts the image into image tiles
     *
     * @param numberX Number of <CODE>image</CODE> tiles in the x axis
     * @param numberY Number of <CODE>image</CODE> tiles in the y axis
     */
    public void chunk(int numberX, int numberY) {
        int w, h, rx, ry;
        if (numberX <= 0 || numberY <= 0)
            throw new IllegalArgumentException("Chunks error!");
        // The array is reused when the tile count is unchanged, and the tiles in it are redrawn.
        if (size != numberX * numberY) {
            size = numberX * numberY;
            chunks=null;
            chunks = new Image[size];
        }
        // chunk width and height
        h = resultImg.getHeight() / numberY;
        w = resultImg.getWidth() / numberX;
        resultWidth  = w * numberX;
        resultHeight = h * numberY;
        
        try {
            for (ry = 0; ry < numberY; ry++) {
                for (rx = 0; rx < numberX; rx++) {
                    // Tiles are stored row by row, so index = row * numberX + column.
                    chunks[ry * numberX + rx] = Image.createImage(w, h);
                    // The offset puts the wanted region at the tile's origin; everything outside
                    // it is clipped away.
                    chunks[ry * numberX + rx].getGraphics().drawImage(resultImg, -rx * w, -ry * h, Graphics.LEFT | Graphics.TOP);
                }
            }
        } catch (IllegalArgumentException ex) {
            System.out.println("chunk:"+ex);
        }
    }

    /**
     * Get all image tiles
     * @return the tiles of the image
     */
    public Image[] getImages() {
        return chunks;
    }

    /**
     * Get result image height
     * @return the resultHeight
     */
    public int getResultHeight() {
        return resultHeight;
    }

    /**
     * Get result image width
     * @return int the resulting image width.
     */
    public int getResultWidth() {
        return resultWidth;
    }

}
