package com.quadevel.designsystem.compose.atoms
