package com.quadevel.androidcommons.widget
