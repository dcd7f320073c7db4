/*
 * The pictures offered in the icon grid. The atlas holds getCount() pictures and one more, index
 * 36, which stands for no picture.
 */
package unnamed;

final class Images
{
  private static final IconAtlas atlas = new IconAtlas("/images.png", 16);
  private static final String[] names = { "Apple", "Ball", "Bell", "Bike", "Boat", "Book", "Bus",
    "Cake", "Car", "Cat", "Clock", "Cloud", "Coffee", "Cup", "Dog", "Fish", "Flower", "Gift",
    "Guitar", "Heart", "House", "Key", "Lamp", "Leaf", "Moon", "Music", "Phone", "Plane", "Rain",
    "Rose", "Snow", "Star", "Sun", "Train", "Tree", "Umbrella", "No picture" };

  static IconAtlas getAtlas()
  {
    return atlas;
  }

  static int getCount()
  {
    return atlas.getCount() - 1;
  }

  static Icon getIcon(int index)
  {
    return atlas.getIcon(index);
  }

  static String getName(int index)
  {
    return names[index];
  }
}
