// Stand-in for litesuits-orm's AssignType: how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** SQLite assigns the key on insert; save() writes it back into the object. */
    AUTO_INCREMENT
}
