/*
 * Sorts lists in place by a name, case-insensitively, with names whose first character is not an
 * ASCII letter placed after those that start with one, and returns the same list. The three
 * methods share one comparator rule, applied to plain strings, Customer objects and offline
 * Customers rows.
 */
package in.qlc.utils;

import in.qlc.DatabaseTables.Customers;
import in.qlc.model.customer.Customer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Sorting {

    public static ArrayList ascending(ArrayList<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // The first character is upper-cased and, if outside 'A' (65) to 'Z' (90), shifted
                // up by 90; for example '1' (49) becomes 139 and '#' (35) becomes 125, both above
                // 'Z', so "1st" sorts after "Zebra" while "apple" still stays before "Banana".
                int first1 = Character.toUpperCase(s1.charAt(0));
                if (first1 < 65 || first1 > 90) {
                    first1 += 90; //If starting  with special characters
                    first1 = (char) first1;
                }
                int first2 = Character.toUpperCase(s2.charAt(0));
                if (first2 < 65 || first2 > 90) {
                    first2 += 90; //If starting  with special characters
                    first2 = (char) first2;
                }
                // The shifted first character is joined back onto the rest of the string and the
                // two results are compared ignoring case. An empty string makes charAt(0) throw,
                // and the exception leaves this method uncaught.
                return ((char) first1 + s1.substring(1)).compareToIgnoreCase((char) first2 + s2.substring(1));
            }
        });

        return list;
    }


    /* CUSTOMER OBJECT SORT INTO ASCENDING ORDER */
    public static ArrayList<Customer> customerObjSort(ArrayList<Customer> arrayList) {
        Collections.sort(arrayList, new Comparator<Customer>() {

            @Override
            public int compare(Customer c1, Customer c2) {
                // Same rule keyed on getCustomerName; an empty or null name throws out of the
                // sort.
                int first1 = Character.toUpperCase(c1.getCustomerName().charAt(0));
                if (first1 < 65 || first1 > 90) {
                    first1 += 90; //If starting  with special characters
                    first1 = (char) first1;
                }
                int first2 = Character.toUpperCase(c2.getCustomerName().charAt(0));
                if (first2 < 65 || first2 > 90) {
                    first2 += 90; //If starting  with special characters
                    first2 = (char) first2;
                }
                return ((char) first1 + c1.getCustomerName().substring(1))
                        .compareToIgnoreCase((char) first2 + c2.getCustomerName().substring(1));
            }

        });
        return arrayList;
    }

    /* CUSTOMER OFF LINE OBJECT SORT INTO ASCENDING ORDER */
    public static ArrayList<Customers> offLineCustomerObjSort(ArrayList<Customers> arrayList) {
        // Unlike the other two methods, a failure here, such as an empty or null customer name, is
        // printed and swallowed, and the list is still returned.
        try {
            Collections.sort(arrayList, new Comparator<Customers>() {

                @Override
                public int compare(Customers c1, Customers c2) {
                    int first1 = Character.toUpperCase(c1.getCustomerName().charAt(0));
                    if (first1 < 65 || first1 > 90) {
                        first1 += 90; //If starting  with special characters
                        first1 = (char) first1;
                    }
                    int first2 = Character.toUpperCase(c2.getCustomerName().charAt(0));
                    if (first2 < 65 || first2 > 90) {
                        first2 += 90; //If starting  with special characters
                        first2 = (char) first2;
                    }
                    return ((char) first1 + c1.getCustomerName().substring(1))
                            .compareToIgnoreCase((char) first2 + c2.getCustomerName().substring(1));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

}
