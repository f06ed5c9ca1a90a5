package dto;

/**
 * The client's identity as a profile log names it.
 */
public final class ClientInfoDto {
    public final long userId;
    public final String userName;
    public final String userIdentifier;
    public final long companyId;
    public final String companyName;
    public final String companyIdentifier;

    public ClientInfoDto(long userId, String userName, String userIdentifier, long companyId, String companyName,
            String companyIdentifier) {
        this.userId = userId;
        this.userName = userName;
        this.userIdentifier = userIdentifier;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyIdentifier = companyIdentifier;
    }
}
