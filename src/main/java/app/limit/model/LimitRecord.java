/*
 * Mutable record of a limit entry with a count, enabled flag, level and title; equality and hash
 * both use all four fields.
 */
package app.limit.model;

import app.annotation.Marked;

import java.util.Objects;

public class LimitRecord {

    @Marked
    public int count;
    public boolean enabled;
    public int level;
    public String title;

    public int getCount() {
        return this.count;
    }

    public int getLevel() {
        return this.level;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            return true;
        }
        // The exact-class check means a subclass instance never equals a LimitRecord, even with
        // the same fields.
        if (obj == null || LimitRecord.class != obj.getClass()) {
            return false;
        }
        LimitRecord limitRecord = (LimitRecord) obj;
        // Objects.equals lets two null titles count as equal.
        if (this.count == limitRecord.count && this.enabled == limitRecord.enabled && this.level == limitRecord.level && Objects.equals(this.title, limitRecord.title)) {
            result = true;
        }
        return result;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal records give equal hashes;
        // changing a field after storing a record in a hash set or map leaves it under its old
        // hash.
        return Objects.hash(new Object[]{this.title, Integer.valueOf(this.count), Boolean.valueOf(this.enabled), Integer.valueOf(this.level)});
    }
}
