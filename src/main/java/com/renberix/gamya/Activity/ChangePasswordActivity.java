package com.renberix.gamya.Activity;

public class ChangePasswordActivity extends PlainActivity {
}
