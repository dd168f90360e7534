/*
 * Lets Room store Date values as Long millisecond timestamps and read them back, passing null
 * through unchanged both ways.
 */
package com.syrodex.passbook.room.entities;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long dateLong) {
        return dateLong == null ? null : new Date(dateLong);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }
}
