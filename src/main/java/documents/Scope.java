/*
 * Value type made of four string identifiers, compared field by field.
 */
package documents;

public final class Scope {
    public final String contextId;
    public final String actorId;
    public final String companyId;
    public final String siteId;

    /**
     * Nothing is checked here, but equals and hashCode call methods on every field, so all four
     * ids must be non-null for those two methods.
     */
    public Scope(String contextId, String actorId, String companyId, String siteId) {
        this.contextId = contextId;
        this.actorId = actorId;
        this.companyId = companyId;
        this.siteId = siteId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Scope)) {
            return false;
        }
        Scope scope = (Scope) obj;
        // Comparison is exact and case-sensitive. Two scopes that differ only in siteId are
        // unequal.
        return this.contextId.equals(scope.contextId) && this.actorId.equals(scope.actorId) && this.companyId.equals(scope.companyId) && this.siteId.equals(scope.siteId);
    }

    public final int hashCode() {
        // This equals ((contextId·31 + actorId)·31 + companyId)·31 + siteId over the string
        // hashes, with int overflow wrapping silently.
        return this.siteId.hashCode() + ((this.companyId.hashCode() + ((this.actorId.hashCode() + (this.contextId.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Scope(contextId=");
        sb.append(this.contextId);
        sb.append(", actorId=");
        sb.append(this.actorId);
        sb.append(", companyId=");
        sb.append(this.companyId);
        sb.append(", siteId=");
        sb.append(this.siteId);
        sb.append(")");
        return sb.toString();
    }
}
