package dto;

/**
 * A profile's name and version as a profile log names them.
 */
public final class ProfileInfoDto {
    public final String name;
    public final long version;

    public ProfileInfoDto(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
