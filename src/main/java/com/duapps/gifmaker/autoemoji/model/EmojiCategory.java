/*
 * A mutable category value whose equality and hash both rest on its id and name.
 */
package com.duapps.gifmaker.autoemoji.model;

public class EmojiCategory {
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Two categories are equal only when the ids match and the names are both null or equal.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EmojiCategory category = (EmojiCategory) o;

        if (this.id != category.id) {
            return false;
        }
        if (this.name != null) {
            if (this.name.equals(category.name)) {
                return true;
            }
        } else if (category.name == null) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash is name hash times 31 plus id. For example, a null name with id 5 gives 5,
        // which keeps it consistent with equals.
        int result = this.name != null ? this.name.hashCode() : 0;
        result = ((result * 31) + this.id);
        return result;
    }

    private String name;
    private int id;

}
