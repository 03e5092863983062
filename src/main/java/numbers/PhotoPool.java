/*
 * Lists the three contact photo drawables in a fixed-size Arrays.asList view, alongside a Random
 * of its own, separate from NumberRandom's.
 */
package numbers;

import com.telnotec.contactsgenerator.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Drawable ids of the contact photos.
 */
public abstract class PhotoPool {
    public static final List<Integer> IDS = Arrays.asList(R.drawable.contact_photo_red, R.drawable.contact_photo_green, R.drawable.contact_photo_blue);
    public static final Random RANDOM = new Random();
}
