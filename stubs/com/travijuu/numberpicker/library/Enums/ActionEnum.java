// Stand-in for the number picker library's ActionEnum, which no registry here serves.
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT, DECREMENT
}
