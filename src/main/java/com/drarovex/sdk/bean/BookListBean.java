package com.drarovex.sdk.bean;

import java.io.Serializable;
import java.util.List;

public final class BookListBean implements Serializable {
   /**
    * Null until setBooks is called.
    */
   private List<Book> books;
   /**
    * Starts as a new Object rather than null, so getFields never returns null unless set to null.
    */
   private Object fields = new Object();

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
