package numbers;

/**
 * One generated contact; photoResId 0 means no photo.
 */
public final class ContactData {
    public final int photoResId;
    public final String name;
    public final String phone;

    public ContactData(int photoResId, String name, String phone) {
        this.photoResId = photoResId;
        this.name = name;
        this.phone = phone;
    }
}
