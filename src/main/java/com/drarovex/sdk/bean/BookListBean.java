package com.drarovex.sdk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class BookListBean implements Serializable {
   /**
    * Null until setBooks is called.
    */
   private List<Book> books;
   /**
    * Starts as an empty map rather than null, so getFields never returns null unless set to null,
    * and a new bean can still be serialized.
    */
   private Object fields = new HashMap<String, Object>();

   public final List<Book> getBooks() {
      return this.books;
   }

   public final void setBooks(List<Book> value) {
      this.books = value;
   }

   public final Object getFields() {
      return this.fields;
   }

   public final void setFields(Object fields) {
      this.fields = fields;
   }
}
