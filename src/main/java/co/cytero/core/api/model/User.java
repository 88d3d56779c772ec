package co.cytero.core.api.model;

/**
 * The signed-in or anonymous user as the API returns it.
 */
public class User {

    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String displayName;
    private boolean anonymous;
    private Integer birthday;
    private String gender;

    public User() {
    }

    /**
     * An anonymous user known only by its id.
     */
    public User(String id) {
        this.id = id;
        this.anonymous = true;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The birth date as digits, e.g. 19840521 (DateUtils.USER_DETAILS_DATE_FORMAT), or null. */
    public Integer getBirthday() {
        return birthday;
    }

    /** Gender.apiValue, or null. */
    public String getGender() {
        return gender;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public String toString() {
        return "User [id=" + id + ", anonymous=" + anonymous + "]";
    }
}
