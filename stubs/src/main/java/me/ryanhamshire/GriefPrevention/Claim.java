package me.ryanhamshire.GriefPrevention;

/** Stand-in for GriefPrevention's Claim: whether it is an administrative claim. */
public class Claim {
    private final boolean admin;

    public Claim(boolean admin) {
        this.admin = admin;
    }

    public boolean isAdminClaim() {
        return admin;
    }
}
